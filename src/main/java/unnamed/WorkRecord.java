package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Work-record, stored as an XML string.
 */
public final class WorkRecord {
    /**
     * Whether this work has been approved - defaults to false
     */
    private boolean approved = false;
	
    /**
     * The car's current readout
     */
    public int carReadout = 0;
	
    /**
     * The start readout of the work
     */
    public int startReadout = 0;
	
    /**
     * Lorry id for the work
     */
    public int lorryId = 0;
	
    /**
     * Driver id for the work
     */
    public int driverId = 0;
	
    /** Fuel consumption for the work */
    public int fuelConsumption = 0;
    
    /**
     * The end readout of the work
     */
    public int endReadout = 0;
	
    /**
     * State of the work
     */
    public int state = 0;
	
    /**
     * Work ID.
     */
    public int workId = 0;
    
    /**
     * Period id.
     */
    public int periodId = 0;
    
    /**
     * Work type.
     */
    public int workType = 0;
    
    /**
     * The year during which the work is done
     */
    public int year = 0;
	
    /**
     * Timestamp of the work
     */
    private long timestamp = 0L;
	
    /**
     * Route of the work.
     */
    public String route;
    
    /**
     * Job name of the work.
     */
    public String jobName;
    
    /**
     * Any additional information regarding the work
     */
    public String note;

    /**
     * Constructor which fills empty values for strings.
     */
    public WorkRecord() {
        // Strings start empty and the setters map null to empty, so code using the setters never
        // sees a null route, job name or note.
        route = "";
        jobName = "";
        note = "";
    }
	
    /**
     * Make sure a string is replaced with an empty string if null
     * @param str
     * @return the string, or an empty string if it was null
     */
    private static String nullToEmpty(final String str) {
        String output = str;
        
        if (output == null) {
            output = "";
        }
        
        return output;
    }
    
    
    /**
     * Sets the route.
     * @param newRoute Route description as text.
     */
    public final void setRoute(final String newRoute) {
        route = nullToEmpty(newRoute);
    }
    
    /**
     * Sets the job name.
     * @param name Job name.
     */
    public final void setJobName(final String name) {
        jobName = nullToEmpty(name);
    }
    
    /**
     * Sets current note.
     * @param newNote User written information about work.
     */
    public final void setNote(final String newNote) {
        note = nullToEmpty(newNote);
    }
    
    /**
     * Reads record from data-input stream.
     * @param dis Input where this record is read from.
     * @throws IOException if there is a problem reading from the stream.
     */
    public final void readFrom(final DataInputStream dis) throws IOException {
        // The whole record is one XML string. Every tag read here must match the tag writeTo
        // writes for the same field, so renaming a tag on only one side breaks reading of stored
        // records.
        KeyValueStore keyStore = XmlParser.parse(dis.readUTF());
        
        workId = keyStore.getInt("tyo/id");
        year = keyStore.getInt("tyo/yr");
        driverId = keyStore.getInt("tyo/kid");
        lorryId = keyStore.getInt("tyo/aid");
        jobName = keyStore.getFirstValue("tyo/keikka");
        state = keyStore.getInt("tyo/tila");
        startReadout = keyStore.getInt("tyo/alku");
        route = keyStore.getFirstValue("tyo/rei");
        note = keyStore.getFirstValue("tyo/tark");
        endReadout = keyStore.getInt("tyo/lop");
        approved = keyStore.getBoolean("tyo/hyv");
        timestamp = keyStore.getLong("tyo/ts");
        fuelConsumption = keyStore.getInt("tyo/kul");
        periodId = keyStore.getInt("tyo/tjid");
        workType = keyStore.getInt("tyo/tl");
        carReadout = keyStore.getInt("tyo/aj");
    }

    /**
     * Writes this work-record onto a data output stream.
     * @param dos Output stream.
     * @throws IOException If there is a problem writing to the stream.
     */
    public final void writeTo(final DataOutputStream dos) throws IOException {
        XmlWriter writer = new XmlWriter();
        
        // The element order here only needs to be one that readFrom can parse. readFrom looks
        // fields up by path, not by position.
        writer.writeRaw("<tyo>");
        writer.writeIntElement("id", workId);
        writer.writeIntElement("yr", year);
        writer.writeIntElement("kid", driverId);
        writer.writeIntElement("aid", lorryId);
        writer.writeElement("keikka", jobName);
        writer.writeIntElement("tila", state);
        writer.writeIntElement("alku", startReadout);
        writer.writeElement("rei", route);
        writer.writeElement("tark", note);
        writer.writeIntElement("lop", endReadout);
        writer.writeBooleanElement("hyv", approved);
        writer.writeLongElement("ts", timestamp);
        writer.writeIntElement("kul", fuelConsumption);
        writer.writeIntElement("tjid", periodId);
        writer.writeIntElement("tl", workType);
        writer.writeIntElement("aj", carReadout);
        writer.writeRaw("</tyo>");
        
        // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes,
        // which bounds the combined length of route, job name and note.
        dos.writeUTF(writer.toString());
    }
}
