package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * ServiceRecord represents a service report.
 */
public final class ServiceRecord {

    public int carId;
    private int id;
    public int driverId;
    public long date;
    public int mileage;
    public int carReadout;
    private long timestamp;
    public int year;
    public String garage;
    public String place;
    public String description;

    /**
     * Creates new service record.
     */
    public ServiceRecord() {
        carId = 0;
        id = 0;
        driverId = 0;
        date = 0;
        mileage = 0;
        carReadout = 0;
        timestamp = 0;
        year = 0;
        garage = "";
        place = "";
        description = "";
    }

    /**
     * Sets garage name. A null value is converted into an empty string.
     *
     * @param name new garage name.
     */
    public final void setGarage(final String name) {
        // The setters keep garage, place and description non-null. readFrom assigns them from
        // getFirstValue directly and bypasses this.
        this.garage = nullToEmpty(name);
    }

    /**
     * Sets service place. A null value is converted into an empty string.
     *
     * @param name new service place.
     */
    public final void setPlace(final String name) {
        this.place = nullToEmpty(name);
    }

    /**
     * Sets description. A null value is converted into an empty string.
     *
     * @param name new description.
     */
    public final void setDescription(final String name) {
        this.description = nullToEmpty(name);
    }

    /**
     * Deserializes the contents of this record from an input stream.
     *
     * @param input input stream to be read from.
     * @throws IOException if an IO error occurs.
     */
    public final void readFrom(final DataInputStream input) throws IOException {
        KeyValueStore store = XmlParser.parse(input.readUTF());
        id          = store.getInt("huolto/id");
        year        = store.getInt("huolto/yr");
        carId       = store.getInt("huolto/auto");
        driverId       = store.getInt("huolto/kid");
        // date holds the millisecond value ServiceForm takes from Date.getTime, and showPrevious
        // formats it with TimeFormat.
        date        = store.getLong("huolto/pvm");
        mileage     = store.getInt("huolto/ml");
        garage     = store.getFirstValue("huolto/korj");
        description = store.getFirstValue("huolto/sel");
        timestamp   = store.getLong("huolto/ts");
        place       = store.getFirstValue("huolto/pk");
        // carReadout is stored as aj; ServiceForm uses it to prefill the readout field.
        carReadout    = store.getInt("huolto/aj");
    }

    /**
     * Serializes the contents of this record into an output stream.
     *
     * @param output output stream into serialized data.
     * @throws IOException if an IO error occurs.
     */
    public final void writeTo(final DataOutputStream output) throws IOException {
        XmlWriter writer = new XmlWriter();
        writer.writeRaw("<huolto>");
        // id and timestamp are private and set only by readFrom, so a record built in ServiceForm
        // is written with zero for both.
        writer.writeLongElement("id", id);
        writer.writeLongElement("yr", year);
        writer.writeLongElement("auto", carId);
        writer.writeLongElement("kid", driverId);
        writer.writeLongElement("pvm", date);
        writer.writeLongElement("ml", mileage);
        writer.writeElement("korj", garage);
        writer.writeElement("sel", description);
        writer.writeLongElement("ts", timestamp);
        writer.writeElement("pk", place);
        writer.writeLongElement("aj", carReadout);
        writer.writeRaw("</huolto>");
        // writeUTF limits the encoded XML to 65535 bytes; ServiceForm caps the text fields at 32,
        // 32 and 128 characters.
        output.writeUTF(writer.toString());
    }

    /**
     * Returns the given object as a non-null string.
     *
     * @param obj input object.
     * @return object as a string, or empty string if object is null.
     */
    private static String nullToEmpty(final String obj) {
        // null becomes ""; any other string is returned unchanged.
        String result = obj;
        if (result == null) {
            result = "";
        }
        return result;
    }
}
