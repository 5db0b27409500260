/*
 * Holds a profile id, name and year and converts them to and from one UTF string containing XML
 * under the root tprof. serialize and load wrap writeTo and readFrom in byte-array streams, so the
 * bytes from serialize can be fed straight back into load. readFrom looks fields up by path, so
 * their order in the XML does not matter.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Profile {
    public int profileId;
    public String profileName;
    public int year;

    public Profile() {
        profileId = 0;
        profileName = "";
        year = 0;
    }

    public final void load(byte[] data) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        readFrom(dis);
        dis.close();
    }

    public final byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        writeTo(dos);
        dos.close();
        return baos.toByteArray();
    }

    public final void readFrom(DataInputStream dis) throws IOException {
        String xml = dis.readUTF();
        KeyValueStore storage = XmlParser.parse(xml);
        profileId = storage.getInt("tprof/id");
        profileName = storage.getFirstValue("tprof/nimi");
        year = storage.getInt("tprof/yr");
    }

    private void writeTo(DataOutputStream dos) throws IOException {
        XmlWriter xw = new XmlWriter();
        xw.writeRaw("<tprof>");
        xw.writeLongElement("id", profileId);
        xw.writeElement("nimi", profileName);
        xw.writeLongElement("yr", year);
        xw.writeRaw("</tprof>");
        dos.writeUTF(xw.toString());
    }
}
