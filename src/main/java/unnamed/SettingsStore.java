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
                store = RecordStore.openRecordStore("rmasetukset", true);
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                if (records.hasNextElement()) {
                    DataInputStream input = new DataInputStream(
                        new ByteArrayInputStream(store.getRecord(records.nextRecordId())));
                    settings.name = input.readUTF();
                    settings.tag = input.readUTF();
                    settings.code = input.readUTF();
                    settings.note = input.readUTF();
                    settings.userName = input.readUTF();
                    settings.password = input.readUTF();
                    settings.title = input.readUTF();
                    settings.subtitle = input.readUTF();
                    settings.sequence = input.readInt();
                    settings.limit = input.readInt();
                    settings.count = input.readInt();
                    settings.offset = input.readInt();
                    settings.level = input.readInt();
                    settings.repeating = input.readBoolean();
                    settings.hidden = input.readBoolean();
                    settings.active = input.readBoolean();
                    settings.favorite = input.readBoolean();
                    settings.highlighted = input.readBoolean();
                    settings.done = input.readBoolean();
                    settings.silent = input.readBoolean();
                    settings.locked = input.readBoolean();
                    settings.autoSave = input.readBoolean();
                    settings.pinned = input.readBoolean();
                }
            } catch (Exception e) {
                settings = new Settings();
            } finally {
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
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                DataOutputStream output = new DataOutputStream(content);
                output.writeUTF(settings.name);
                output.writeUTF(settings.tag);
                output.writeUTF(settings.code);
                output.writeUTF(settings.note);
                output.writeUTF(settings.userName);
                output.writeUTF(settings.password);
                output.writeUTF(settings.title);
                output.writeUTF(settings.subtitle);
                output.writeInt(settings.sequence);
                output.writeInt(settings.limit);
                output.writeInt(settings.count);
                output.writeInt(settings.offset);
                output.writeInt(settings.level);
                output.writeBoolean(settings.repeating);
                output.writeBoolean(settings.hidden);
                output.writeBoolean(settings.active);
                output.writeBoolean(settings.favorite);
                output.writeBoolean(settings.highlighted);
                output.writeBoolean(settings.done);
                output.writeBoolean(settings.silent);
                output.writeBoolean(settings.locked);
                output.writeBoolean(settings.autoSave);
                output.writeBoolean(settings.pinned);
                output.close();
                byte[] data = content.toByteArray();
                store = RecordStore.openRecordStore("rmasetukset", true);
                // Written over in place: deleting the store fails while another thread has it open,
                // which would leave the old record first.
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                if (records.hasNextElement()) {
                    store.setRecord(records.nextRecordId(), data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            } catch (Exception e) {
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
