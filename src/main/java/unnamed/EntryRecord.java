package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * EntryRecord represents a single entry.
 */
public final class EntryRecord {

    public String note;

    public int id;
    public int taskId;
    public int job;
    public long startTime;
    public long endTime;
    private long timestamp;
    public String description;
    private int state;
    public double latitude;
    public double longitude;

    /**
     * Reference to the event record.
     */
    public EventRecord eventRecord;

    /**
     * Creates new entry record.
     */
    public EntryRecord() {
        // startTime, endTime and eventRecord keep Java defaults. eventRecord is never serialized,
        // so it does not survive writeTo and readFrom.
        id = 0;
        taskId = 0;
        job = 0;
        timestamp = 0;
        state = 0;
        description = "";
        note = "";
        latitude = 0.0;
        longitude = 0.0;
    }

    /**
     * Deserializes the contents of this record from an input stream.
     *
     * @param input input stream to be read from.
     * @throws IOException if an IO error occurs.
     */
    public final void readFrom(final DataInputStream input) throws IOException {
        KeyValueStore store = XmlParser.parse(input.readUTF());
        // The paths mirror the element names in writeTo under the kirjaus root; renaming one side
        // alone breaks the round trip.
        id          = store.getInt("kirjaus/id");
        job         = store.getInt("kirjaus/tyo");
        taskId      = store.getInt("kirjaus/tid");
        startTime   = store.getLong("kirjaus/aaika");
        endTime     = store.getLong("kirjaus/paika");
        state       = store.getInt("kirjaus/tila");
        description = store.getFirstValue("kirjaus/sel");
        timestamp   = store.getLong("kirjaus/ts");
        note        = store.getFirstValue("kirjaus/t");
        latitude    = store.getDouble("kirjaus/lat");
        longitude   = store.getDouble("kirjaus/lng");
    }

    /**
     * Serializes the contents of this record into an output stream.
     *
     * @param output output stream into serialized data.
     * @throws IOException if an IO error occurs.
     */
    public final void writeTo(final DataOutputStream output) throws IOException {
        XmlWriter writer = new XmlWriter();
        writer.writeRaw("<kirjaus>");
        writer.writeLongElement("id", id);
        writer.writeLongElement("tyo", job);
        writer.writeLongElement("tid", taskId);
        writer.writeLongElement("aaika", startTime);
        writer.writeLongElement("paika", endTime);
        writer.writeLongElement("tila", state);
        writer.writeElement("sel", description);
        writer.writeLongElement("ts", timestamp);
        writer.writeElement("t", note);
        writer.writeDoubleElement("lat", latitude);
        writer.writeDoubleElement("lng", longitude);
        writer.writeRaw("</kirjaus>");
        // writeUTF throws if the encoded XML exceeds 65535 bytes, which long description or note
        // text can reach.
        output.writeUTF(writer.toString());
    }
}
