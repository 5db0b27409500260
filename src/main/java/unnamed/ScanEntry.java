/*
 * One scanned pallet: the code, the place, the scan time in milliseconds, the work id and the
 * mode. writeTo stores it as one UTF string of XML under the root lava, with workId and type
 * widened to long.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class ScanEntry {
    public String code;
    public String place;
    public long time;
    public int workId;
    public int type;

    public final void writeTo(DataOutputStream dos) throws IOException { // write the record as XML
        XmlWriter xw = new XmlWriter();
        xw.writeRaw("<lava>");
        xw.writeElement("koodi", code);
        xw.writeElement("paikka", place);
        xw.writeLongElement("aika", time);
        xw.writeLongElement("tyoId", workId);
        xw.writeLongElement("tyyppi", type);
        xw.writeRaw("</lava>");
        dos.writeUTF(xw.toString());
    }
}
