package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * SettingsRecord represents a device specific settings record.
 */
public final class SettingsRecord {

    public boolean waybills; // rk
    public boolean work;
    public boolean refuel;
    public boolean service; // huolto
    public boolean palletScan;
    public boolean consumption;
    public boolean workReadout; // mltyo
    public boolean refuelReadout; // mltank
    public boolean serviceReadout; // mlhuolto

    /**
     * Creates new settings record.
     */
    public SettingsRecord() {
        // palletScan is not set here and starts false by Java default.
        work = false;
        service = false;
        refuel = false;
        consumption = false;
        serviceReadout = false;
        refuelReadout = false;
        waybills = false;
        workReadout = false;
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
        refuel = store.getBoolean("sovellus/tank");
        service = store.getBoolean("sovellus/huolto");
        waybills = store.getBoolean("sovellus/rk");
        consumption = store.getBoolean("sovellus/kul");
        workReadout = store.getBoolean("sovellus/mltyo");
        refuelReadout = store.getBoolean("sovellus/mltank");
        serviceReadout = store.getBoolean("sovellus/mlhuolto");
        store.getInt("sovellus/yr");
        store.getLong("sovellus/ts");
        palletScan = store.getBoolean("sovellus/kyks");
    }
}
