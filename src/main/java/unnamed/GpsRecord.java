package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * GpsRecord represents a log record containing the current GPS location.
 */
public final class GpsRecord {

    public int driverId;
    public int shiftId;
    public int job;
    public double latitude;
    public double longitude;
    public int distance;
    public int entryId;
    public boolean deviated;

    /**
     * Creates a new GPS log record.
     */
    public GpsRecord() {
    }

    /**
     * Serializes the contents of this record into an output stream.
     *
     * @param output output stream into serialized data.
     * @throws IOException if an IO error occurs.
     */
    public final void writeTo(final DataOutputStream output) throws IOException {
        // Write-only: there is no readFrom. The deviated flag travels in the poik element, and
        // writeUTF limits the string to 65535 encoded bytes.
        XmlWriter writer = new XmlWriter();
        writer.writeRaw("<gps>");
        writer.writeLongElement("kid", driverId);
        writer.writeLongElement("tji", shiftId);
        writer.writeLongElement("tyo", job);
        writer.writeDoubleElement("lat", latitude);
        writer.writeDoubleElement("lng", longitude);
        writer.writeLongElement("matka", distance);
        writer.writeLongElement("kirj", entryId);
        writer.writeBooleanElement("poik", deviated);
        writer.writeRaw("</gps>");
        output.writeUTF(writer.toString());
    }
}
