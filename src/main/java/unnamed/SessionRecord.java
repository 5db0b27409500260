package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * SessionRecord class represents a work shift record.
 */
public final class SessionRecord {

    public int id;
    public int year;
    public int driverId;
    private long timestamp;
    private int state;
    public long startTime;
    private long endTime;

    /**
     * Creates new session record.
     */
    public SessionRecord() {
        // startTime and endTime are not set here and start at zero by Java default.
        id = 0;
        year = 0;
        driverId = 0;
        timestamp = 0;
        state = 0;
    }

    /**
     * Deserializes the contents of this record from an input stream.
     *
     * @param input input stream to be read from.
     * @throws IOException if an IO error occurs.
     */
    public final void readFrom(final DataInputStream input) throws IOException {
        KeyValueStore store = XmlParser.parse(input.readUTF());
        // Each path must match an element written by writeTo under tjakso. endTime is private but
        // still round-trips through both methods.
        id        = store.getInt("tjakso/id");
        year      = store.getInt("tjakso/yr");
        driverId   = store.getInt("tjakso/kid");
        timestamp = store.getLong("tjakso/ts");
        state     = store.getInt("tjakso/tila");
        startTime = store.getLong("tjakso/aaika");
        endTime   = store.getLong("tjakso/paika");
    }

    /**
     * Serializes the contents of this record into an output stream.
     *
     * @param output output stream into serialized data.
     * @throws IOException if an IO error occurs.
     */
    public final void writeTo(final DataOutputStream output) throws IOException {
        XmlWriter writer = new XmlWriter();
        writer.writeRaw("<tjakso>");
        writer.writeLongElement("id", id);
        writer.writeLongElement("yr", year);
        writer.writeLongElement("kid", driverId);
        writer.writeLongElement("ts", timestamp);
        writer.writeLongElement("tila", state);
        writer.writeLongElement("aaika", startTime);
        writer.writeLongElement("paika", endTime);
        writer.writeRaw("</tjakso>");
        // The record is stored as one length-prefixed modified UTF-8 string, limited to 65535
        // encoded bytes.
        output.writeUTF(writer.toString());
    }
}
