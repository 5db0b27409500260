/*
 * Settings are stored as eight writeUTF strings, five ints and ten booleans in a fixed order, and
 * loadSettings reads them back in exactly that order. Both methods hold the class lock for the
 * whole open, read or write, and close sequence. loadSettings falls back to a new Settings on any
 * failure, while saveSettings prints the stack trace and returns without telling the caller.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Keeps the Settings in the record store "rmasetukset", as one record. A new instance serves each
 * call, and MicroEmulator keeps one store object per name with one open flag, so every instance
 * takes the same lock: one thread's close would otherwise fail another's read, which then gave
 * the defaults.
 */
public final class SettingsStore {

    /**
     * Returns new Settings while none are stored or the record cannot be read.
     */
    public final Settings loadSettings() {
        synchronized (SettingsStore.class) {
            Settings settings = new Settings();
            RecordStore store = null;
            try {
                // Passing true creates the store on first use; it is then empty, and the defaults
                // are returned.
                store = RecordStore.openRecordStore("rmasetukset", true);
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                // Only the first enumerated record is read, which is enough because saveSettings
                // keeps a single record.
                if (records.hasNextElement()) {
                    DataInputStream input = new DataInputStream(
                        new ByteArrayInputStream(store.getRecord(records.nextRecordId())));
                    settings.serverAddress = input.readUTF();
                    settings.sessionSuffix = input.readUTF();
                    settings.carRegistration = input.readUTF();
                    settings.readerAddress = input.readUTF();
                    settings.userName = input.readUTF();
                    settings.password = input.readUTF();
                    settings.newestVersion = input.readUTF();
                    settings.versionFlag = input.readUTF();
                    settings.carId = input.readInt();
                    settings.currentYear = input.readInt();
                    settings.driverId = input.readInt();
                    settings.timeOffsetHours = input.readInt();
                    settings.gpsMode = input.readInt();
                    settings.workEnabled = input.readBoolean();
                    settings.refuelEnabled = input.readBoolean();
                    settings.serviceEnabled = input.readBoolean();
                    settings.palletScanEnabled = input.readBoolean();
                    settings.waybillEnabled = input.readBoolean();
                    settings.fuelEnabled = input.readBoolean();
                    settings.startReadoutEnabled = input.readBoolean();
                    settings.refuelReadoutEnabled = input.readBoolean();
                    settings.serviceReadoutEnabled = input.readBoolean();
                    settings.syncEnabled = input.readBoolean();
                }
            } catch (Exception e) {
                // A failure partway through the record, such as a record shorter than expected,
                // would otherwise return a partly filled object, so the whole result is replaced
                // by defaults.
                settings = new Settings();
            } finally {
                // store is still null when opening failed; the exception that close then throws is
                // caught and ignored here.
                try {
                    store.closeRecordStore();
                } catch (Exception e) {
                }
            }
            return settings;
        }
    }

    /**
     * Replaces the stored record with the given settings.
     */
    public final void saveSettings(Settings settings) {
        synchronized (SettingsStore.class) {
            RecordStore store = null;
            try {
                // The bytes are built before the store is opened, so the store stays open only for
                // the write itself.
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                DataOutputStream output = new DataOutputStream(content);
                output.writeUTF(settings.serverAddress);
                output.writeUTF(settings.sessionSuffix);
                output.writeUTF(settings.carRegistration);
                output.writeUTF(settings.readerAddress);
                output.writeUTF(settings.userName);
                output.writeUTF(settings.password);
                output.writeUTF(settings.newestVersion);
                output.writeUTF(settings.versionFlag);
                output.writeInt(settings.carId);
                output.writeInt(settings.currentYear);
                output.writeInt(settings.driverId);
                output.writeInt(settings.timeOffsetHours);
                output.writeInt(settings.gpsMode);
                output.writeBoolean(settings.workEnabled);
                output.writeBoolean(settings.refuelEnabled);
                output.writeBoolean(settings.serviceEnabled);
                output.writeBoolean(settings.palletScanEnabled);
                output.writeBoolean(settings.waybillEnabled);
                output.writeBoolean(settings.fuelEnabled);
                output.writeBoolean(settings.startReadoutEnabled);
                output.writeBoolean(settings.refuelReadoutEnabled);
                output.writeBoolean(settings.serviceReadoutEnabled);
                output.writeBoolean(settings.syncEnabled);
                // Closing flushes the DataOutputStream, so content holds every field before
                // toByteArray.
                output.close();
                byte[] data = content.toByteArray();
                store = RecordStore.openRecordStore("rmasetukset", true);
                // Written over in place: deleting the store fails while another thread has it open,
                // which would leave the old record first.
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                if (records.hasNextElement()) {
                    // Overwriting keeps the same record id, so the store never holds more than one
                    // settings record.
                    store.setRecord(records.nextRecordId(), data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            } catch (Exception e) {
                // The error stops at this point; the caller cannot tell that the save failed.
                e.printStackTrace();
            } finally {
                try {
                    store.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }
}
