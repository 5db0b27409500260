/*
 * Stand-in for the device's JSR-179 (javax.microedition.location) implementation.
 * Written from the calls this project makes; the real classes come from the phone.
 */
package javax.microedition.location;

/** Receives periodic fixes from a LocationProvider. */
public interface LocationListener {
    void locationUpdated(LocationProvider provider, Location location);

    void providerStateChanged(LocationProvider provider, int newState);
}
