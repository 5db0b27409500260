package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * KeyRecord represents one waybill of a work.
 */
public final class KeyRecord {

    public int id;
    /**
     * Id of the work the waybill belongs to.
     */
    public int workId;
    public String number;
    /**
     * Delivered to the receiver.
     */
    public boolean flagged;

    /**
     * Creates a new waybill record.
     */
    public KeyRecord() {
        id = 0;
        workId = 0;
        number = "";
        flagged = false;
    }

    /**
     * Deserializes the contents of this record from an input stream.
     *
     * @param input input stream to be read from.
     * @throws IOException if an IO error occurs.
     */
    public final void readFrom(final DataInputStream input) throws IOException {
        KeyValueStore store = XmlParser.parse(input.readUTF());
        id = store.getInt("rahtikirja/id");
        workId = store.getInt("rahtikirja/tyo");
        number = store.getFirstValue("rahtikirja/nro");
        flagged = store.getBoolean("rahtikirja/toim");
    }

    /**
     * Serializes the contents of this record into an output stream.
     *
     * @param output output stream into serialized data.
     * @throws IOException if an IO error occurs.
     */
    public final void writeTo(final DataOutputStream output) throws IOException {
        XmlWriter writer = new XmlWriter();
        writer.writeRaw("<rahtikirja>");
        writer.writeLongElement("id", id);
        writer.writeLongElement("tyo", workId);
        writer.writeElement("nro", number);
        writer.writeBooleanElement("toim", flagged);
        writer.writeRaw("</rahtikirja>");
        output.writeUTF(writer.toString());
    }
}
