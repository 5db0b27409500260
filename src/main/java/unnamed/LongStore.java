/*
 * Keeps a single long in the RMS record store "rmleimaus" as its decimal text. writeValue deletes
 * the store and recreates it with one record, so readLastValue only has to read the first record.
 * Both methods close the store in finally and swallow every error, signalling failure only through
 * the -1 default of readLastValue.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class LongStore {
    public static long readLastValue() {
        // Returned as -1 when the store has no record or the text is not a number; a stored value
        // of 1234 is the bytes of "1234" and comes back as 1234.
        long max = -1;
        String machine = "rmleimaus";
        RecordStore store = null;
        String info = null;
        try {
            store = RecordStore.openRecordStore(machine, true);
            RecordEnumeration rs = store.enumerateRecords(null, null, false);
            // only the first record is read
            if (rs.hasNextElement()) {
                int id = rs.nextRecordId();
                byte[] record = store.getRecord(id);
                if (record != null) {
                    info = new String(record);
                    max = Long.parseLong(info);
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                // If opening failed, store is null and this close throws, which is swallowed.
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return max;
    }

    public static void writeValue(long value) {
        try {
            // Deleting first leaves exactly one record after the add; failures such as a store
            // that does not exist yet are ignored.
            RecordStore.deleteRecordStore("rmleimaus");
        } catch (Exception e) {
        }
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("rmleimaus", true);
            // Writes the decimal text in the platform default encoding; digits and the minus sign
            // parse back with Long.parseLong.
            byte[] bytes = ("" + value).getBytes();
            store.addRecord(bytes, 0, bytes.length);
        } catch (RecordStoreFullException rse) {
            rse.printStackTrace();
        } catch (RecordStoreNotFoundException rsneo) {
        } catch (RecordStoreNotOpenException rsno) {
            rsno.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        } finally {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
