/*
 * Stores event records in the MIDP record store "rmtapahtumat", one record per EventRecord in its
 * byte form. loadTransactions opens or creates the store, decodes every record in the order the
 * RecordIdComparator sets, keeps the array in a field and returns it. saveTransactions is static
 * and rebuilds the store from the given array. Record store errors on either path are rethrown as
 * IOException carrying only the message.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class TransactionStorage {
   /**
    * Cleared to null when each load starts, so it is null after a failed load.
    */
   private EventRecord[] transactions;

   public final EventRecord[] loadTransactions() throws IOException {
      RecordStore store = null;
      this.transactions = null;

      try {
         store = RecordStore.openRecordStore("rmtapahtumat", true);
         // The array length is the record count read before enumerating. An empty store gives a
         // zero-length array.
         this.transactions = new EventRecord[store.getNumRecords()];
         // The enumeration is a snapshot (not kept updated) over all records, because the filter
         // is null.
         RecordEnumeration enumeration = store.enumerateRecords(null, new RecordIdComparator(), false);
         int transactionIndex = 0;

         while(enumeration.hasNextElement()) {
            byte[] recordData = store.getRecord(enumeration.nextRecordId());
            EventRecord transactionRecord;
            (transactionRecord = new EventRecord()).fromBytes(recordData);
            this.transactions[transactionIndex++] = transactionRecord;
         }
         enumeration.destroy();
      } catch (RecordStoreFullException e) {
         throw new IOException(e.getMessage());
      } catch (RecordStoreNotFoundException e) {
         throw new IOException(e.getMessage());
      } catch (RecordStoreException e) {
         throw new IOException(e.getMessage());
      } finally {
         // The close runs whenever the store was opened. An exception thrown here replaces any
         // exception already leaving the try block.
         try {
            if (store != null) {
               store.closeRecordStore();
            }
         } catch (RecordStoreNotOpenException e) {
            throw new IOException(e.getMessage());
         } catch (RecordStoreException e) {
            throw new IOException(e.getMessage());
         }
      }

      return this.transactions;
   }

   // Replaces the whole store with the given records.
   public static void saveTransactions(EventRecord[] records) throws IOException {
      try {
         // Deleting the store first drops every earlier record. A not-found result is expected
         // when nothing has been saved yet.
         RecordStore.deleteRecordStore("rmtapahtumat");
      } catch (RecordStoreNotFoundException e) {
      } catch (RecordStoreException e) {
         throw new IOException(e.getMessage());
      }

      RecordStore store = null;

      try {
         int count = records.length;
         store = RecordStore.openRecordStore("rmtapahtumat", true);

         for(int i = 0; i < count; ++i) {
            byte[] data = records[i].toBytes();
            // Records go in array order, and the record store assigns their IDs.
            store.addRecord(data, 0, data.length);
         }
      } catch (RecordStoreFullException e) {
         throw new IOException(e.getMessage());
      } catch (RecordStoreNotFoundException e) {
      } catch (RecordStoreNotOpenException e) {
         throw new IOException(e.getMessage());
      } catch (RecordStoreException e) {
         throw new IOException(e.getMessage());
      } finally {
         try {
            store.closeRecordStore();
         } catch (Exception e) {
         }

      }

   }
}
