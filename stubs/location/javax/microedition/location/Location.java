/*
 * Stand-in for the device's JSR-179 (javax.microedition.location) implementation.
 * Written from the calls this project makes; the real classes come from the phone.
 */
package javax.microedition.location;

/** One fix: coordinates plus the method that produced them. */
public class Location {
    public static final int MTE_SATELLITE = 0x00000001;

    private final QualifiedCoordinates coordinates;
    private final int method;

    Location(QualifiedCoordinates coordinates, int method) {
        this.coordinates = coordinates;
        this.method = method;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }

    /** Bit mask of MTE_* values. Track fixes are always MTE_SATELLITE. */
    public int getLocationMethod() {
        return method;
    }
}
