/*
 * Holds one refuelling record and converts it to and from a single UTF string containing XML under
 * the root tankkaus, written with XmlWriter and read back through XmlParser and KeyValueStore. Up
 * to four fuel lines are kept in the parallel arrays amounts, fuelTypeIds and fuelNames, with
 * index i describing line i. The setters and readFrom turn null strings into "", so writeTo always
 * has text to write.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class FuelRecord {
    public int carReadout;
    public int vehicleId; // kuljetusvälineen tunniste
    public int driverId;
    public int readout;
    private int id;
    public int year;
    private long timestamp;
    public long date;
    public String serviceStation;
    public String place; // paikka
    private String description;
    /**
     * writeTo reads indices 0 to 3 of each array, so any array assigned to these public fields
     * needs at least four elements.
     */
    public int[] amounts;
    public int[] fuelTypeIds;
    public String[] fuelNames;

    public FuelRecord() {
        carReadout = 0;
        vehicleId = 0;
        driverId = 0;
        readout = 0;
        id = 0;
        year = 0;
        timestamp = 0L;
        date = 0L;
        serviceStation = "";
        place = "";
        description = "";
        amounts = new int[4];
        fuelTypeIds = new int[4];
        fuelNames = new String[4];
        for (int i = 0; i < 4; i++) {
            fuelNames[i] = "";
        }
    }

    public final void setServiceStation(String serviceStation) {
        this.serviceStation = nonNull(serviceStation);
    }

    public final void setPlace(String location) {
        this.place = nonNull(location);
    }

    private void setFuelNames(String[] names) {
        this.fuelNames = nonNullAll(names);
    }

    // load from stream
    public final void readFrom(DataInputStream dis) throws IOException {
        String xml = dis.readUTF();
        KeyValueStore storage = XmlParser.parse(xml);
        id = storage.getInt("tankkaus/id");
        year = storage.getInt("tankkaus/yr");
        vehicleId = storage.getInt("tankkaus/aid");
        driverId = storage.getInt("tankkaus/kid");
        date = storage.getLong("tankkaus/pvm");
        readout = storage.getInt("tankkaus/ml");
        serviceStation = storage.getFirstValue("tankkaus/huol");
        description = storage.getFirstValue("tankkaus/sel");
        timestamp = storage.getLong("tankkaus/ts");
        place = storage.getFirstValue("tankkaus/pk");
        carReadout = storage.getInt("tankkaus/aj");
        int[] arrAmounts = new int[4];
        int[] arrFuelTypeIds = new int[4];
        String[] arrFuelNames = new String[4];
        for (int i = 0; i < 4; i++) {
            // The repeated maara, aineid and aine elements are read by occurrence index i, so the
            // i-th of each name forms fuel line i.
            arrAmounts[i] = storage.getIntOrDefault("tankkaus/maara", i);
            arrFuelTypeIds[i] = storage.getIntOrDefault("tankkaus/aineid", i);
            arrFuelNames[i] = storage.getValue("tankkaus/aine", i);
        }
        // Any null name left by getValue is replaced with "" by setFuelNames.
        amounts = arrAmounts;
        fuelTypeIds = arrFuelTypeIds;
        setFuelNames(arrFuelNames);
    }

    // save to stream
    public final void writeTo(DataOutputStream dos) throws IOException {
        XmlWriter xw = new XmlWriter();
        xw.writeRaw("<tankkaus>");
        xw.writeLongElement("id", id);
        xw.writeLongElement("yr", year);
        xw.writeLongElement("aid", vehicleId);
        xw.writeLongElement("kid", driverId);
        xw.writeLongElement("pvm", date);
        xw.writeLongElement("ml", readout);
        xw.writeElement("huol", serviceStation);
        xw.writeElement("sel", description);
        xw.writeLongElement("ts", timestamp);
        xw.writeElement("pk", place);
        xw.writeLongElement("aj", carReadout);
        for (int i = 0; i < 4; i++) {
            xw.writeLongElement("maara", amounts[i]);
            xw.writeLongElement("aineid", fuelTypeIds[i]);
            xw.writeElement("aine", fuelNames[i]);
        }
        xw.writeRaw("</tankkaus>");
        dos.writeUTF(xw.toString());
    }

    private static String nonNull(String value) {
        if (null == value) {
            value = "";
        }
        return value;
    }

    /**
     * Changes the given array in place and returns that same array.
     */
    private static String[] nonNullAll(String[] arr) {
        for (int i = 0; i < arr.length; i++) {
            if (null == arr[i]) {
                arr[i] = "";
            }
        }
        return arr;
    }
}
