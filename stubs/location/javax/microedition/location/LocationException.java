/*
 * Stand-in for the device's JSR-179 (javax.microedition.location) implementation.
 * Written from the calls this project makes; the real classes come from the phone.
 */
package javax.microedition.location;

/** Thrown when no position (or no provider) is available. */
public class LocationException extends Exception {
    private static final long serialVersionUID = 1L;

    public LocationException() {
        super();
    }

    public LocationException(String message) {
        super(message);
    }
}
