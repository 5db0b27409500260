package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * CarRecord represents a car record.
 */
public final class CarRecord {

    public int carId;
    public String registrationNo;
    private String identifier;
    private int modelYear;
    private String extraInfo;
    private long purchaseDate;
    public int year;
    private long timestamp;
    public int readout;
    private boolean overdue;

    /**
     * Creates new car record.
     */
    public CarRecord() {
        // Strings start empty rather than null, so writeTo never receives null from a fresh
        // record.
        overdue = false;
        readout = 0;
        carId = 0;
        modelYear = 0;
        year = 0;
        timestamp = 0;
        purchaseDate = 0;
        extraInfo = "";
        registrationNo = "";
        identifier = "";
    }

    /**
     * Deserializes given byte array into a record.
     *
     * @param buf byte array containing the serialized record.
     * @throws IOException if IO error occurs.
     */
    public final void fromBytes(final byte[] buf) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(buf);
        DataInputStream input = new DataInputStream(bis);
        readFrom(input);
        input.close();
    }

    /**
     * Serializes record into a byte array.
     *
     * @return serialized byte array.
     * @throws IOException if an IO error occurs.
     */
    public final byte[] toBytes() throws IOException {
        // This is the only way to serialize a car, since writeTo is private; fromBytes reads back
        // exactly one record string.
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(content);
        writeTo(output);
        // Closing flushes the data stream before the buffer is copied.
        output.close();
        return content.toByteArray();
    }

    /**
     * Deserializes the contents of this record from an input stream.
     *
     * @param input input stream to be read from.
     * @throws IOException if an IO error occurs.
     */
    public final void readFrom(final DataInputStream input) throws IOException {
        KeyValueStore store = XmlParser.parse(input.readUTF());
        // Paths must match the element names written under the auto root; purchaseDate and
        // timestamp are longs, the other numbers ints.
        carId = store.getInt("auto/id");
        registrationNo = store.getFirstValue("auto/rek");
        identifier = store.getFirstValue("auto/tun");
        modelYear = store.getInt("auto/vm");
        extraInfo = store.getFirstValue("auto/lis");
        purchaseDate = store.getLong("auto/ppvm");
        year = store.getInt("auto/yr");
        timestamp = store.getLong("auto/ts");
        readout = store.getInt("auto/aj");
        overdue = store.getBoolean("auto/ol");
    }

    /**
     * Serializes the contents of this record into an output stream.
     *
     * @param output output stream into serialized data.
     * @throws IOException if an IO error occurs.
     */
    private void writeTo(final DataOutputStream output) throws IOException {
        // Int fields are widened through writeLongElement, and getInt on read expects the stored
        // value to still fit an int.
        XmlWriter writer = new XmlWriter();
        writer.writeRaw("<auto>");
        writer.writeLongElement("id", carId);
        writer.writeElement("rek", registrationNo);
        writer.writeElement("tun", identifier);
        writer.writeLongElement("vm", modelYear);
        writer.writeElement("lis", extraInfo);
        writer.writeLongElement("ppvm", purchaseDate);
        writer.writeLongElement("yr", year);
        writer.writeLongElement("ts", timestamp);
        writer.writeLongElement("aj", readout);
        writer.writeBooleanElement("ol", overdue);
        writer.writeRaw("</auto>");
        // writeUTF limits the encoded XML to 65535 bytes.
        output.writeUTF(writer.toString());
    }
}
