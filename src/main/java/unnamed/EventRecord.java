package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * EventRecord class stores event information.
 */
public final class EventRecord {

    /**
     * Every field is carried in the XML form; the readFrom paths and the writeTo element names
     * must stay paired under the tapahtuma root.
     */
    private boolean ajoaika;
    public int jnro;
    private boolean oletus;
    private long ppvm;
    public boolean rk;
    public boolean sel;
    public String tap;
    public int tid;
    public boolean taika;
    public int tlaji;
    public int yr;
    public int prof;
    public boolean gps;
    public int poik;
    public boolean liik;

    /**
     * Constructs event record.
     */
    public EventRecord() {
        ajoaika = false;
        jnro = 0;
        oletus = false;
        ppvm = 0;
        rk = false;
        sel = false;
        tap = "";
        tid = 0;
        taika = false;
        tlaji = 0;
        yr = 0;
        prof = 0;
        gps = false;
        poik = 0;
        liik = false;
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
        // toBytes and fromBytes are inverses: the bytes hold one writeUTF string, a two-byte
        // length followed by modified UTF-8.
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(content);
        writeTo(output);
        // Closing flushes the data stream so toByteArray sees the whole string.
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
        tid     = store.getInt("tapahtuma/id");
        tap     = store.getFirstValue("tapahtuma/tap");
        taika   = store.getBoolean("tapahtuma/taika");
        rk      = store.getBoolean("tapahtuma/rk");
        ajoaika = store.getBoolean("tapahtuma/ajoaika");
        yr      = store.getInt("tapahtuma/yr");
        ppvm    = store.getLong("tapahtuma/ppvm");
        jnro    = store.getInt("tapahtuma/jnro");
        tlaji   = store.getInt("tapahtuma/tlaji");
        oletus  = store.getBoolean("tapahtuma/oletus");
        sel     = store.getBoolean("tapahtuma/sel");
        prof    = store.getInt("tapahtuma/prof");
        gps     = store.getBoolean("tapahtuma/gps");
        poik    = store.getInt("tapahtuma/poik");
        liik    = store.getBoolean("tapahtuma/liik");
    }

    /**
     * Serializes the contents of this record into an output stream.
     *
     * @param output output stream into serialized data.
     * @throws IOException if an IO error occurs.
     */
    private void writeTo(final DataOutputStream output) throws IOException {
        XmlWriter writer = new XmlWriter();
        writer.writeRaw("<tapahtuma>");
        // Int fields are widened through writeLongElement and read back with getInt; only ppvm is
        // a real long.
        writer.writeLongElement("id", tid);
        writer.writeElement("tap", tap);
        writer.writeBooleanElement("taika", taika);
        writer.writeBooleanElement("rk", rk);
        writer.writeBooleanElement("ajoaika", ajoaika);
        writer.writeLongElement("yr", yr);
        writer.writeLongElement("ppvm", ppvm);
        writer.writeLongElement("jnro", jnro);
        writer.writeLongElement("tlaji", tlaji);
        writer.writeBooleanElement("oletus", oletus);
        writer.writeBooleanElement("sel", sel);
        writer.writeLongElement("prof", prof);
        writer.writeBooleanElement("gps", gps);
        writer.writeLongElement("poik", poik);
        writer.writeBooleanElement("liik", liik);
        writer.writeRaw("</tapahtuma>");
        // writeUTF throws if the encoded string exceeds 65535 bytes, so a long tap value can make
        // serialization fail.
        output.writeUTF(writer.toString());
    }
}
