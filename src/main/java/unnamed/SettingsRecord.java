package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * SettingsRecord represents a device specific settings record.
 */
public final class SettingsRecord {

    public boolean recorded; // rk
    public boolean work;
    public boolean fuel;
    public boolean service; // huolto
    public boolean confirmed;
    public boolean consumption;
    public boolean workVolume; // mltyo
    public boolean fuelVolume; // mltank
    public boolean serviceVolume; // mlhuolto

    /**
     * Creates new settings record.
     */
    public SettingsRecord() {
        // confirmed is not set here and starts false by Java default.
        work = false;
        service = false;
        fuel = false;
        consumption = false;
        serviceVolume = false;
        fuelVolume = false;
        recorded = false;
        workVolume = false;
    }

    /**
     * Deserializes the contents of this record from an input stream.
     *
     * @param input input stream to be read from.
     * @throws IOException if an IO error occurs.
     */
    public final void readFrom(final DataInputStream input) throws IOException {
        KeyValueStore store = XmlParser.parse(input.readUTF());
        // The id, yr and ts values are read and discarded; only the flags are kept. There is no
        // writeTo, so this record is only ever read.
        store.getInt("sovellus/id");
        work = store.getBoolean("sovellus/tyo");
        fuel = store.getBoolean("sovellus/tank");
        service = store.getBoolean("sovellus/huolto");
        recorded = store.getBoolean("sovellus/rk");
        consumption = store.getBoolean("sovellus/kul");
        workVolume = store.getBoolean("sovellus/mltyo");
        fuelVolume = store.getBoolean("sovellus/mltank");
        serviceVolume = store.getBoolean("sovellus/mlhuolto");
        store.getInt("sovellus/yr");
        store.getLong("sovellus/ts");
        confirmed = store.getBoolean("sovellus/kyks");
    }
}
