/*
 * Wraps a JSR-179 LocationProvider chosen with criteria that allow cost, high power use and a 15 s
 * response time. The locator registers itself as the provider's listener, with the default
 * interval, a 15 s timeout and a 20 s maximum age. locationUpdated keeps the newest fix in a
 * volatile field, read from other threads. getCoordinates either returns that cached fix or blocks
 * for a fresh one, and returns null whenever no coordinates can be had.
 */
package unnamed;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

public final class GpsLocator implements LocationListener {
    private LocationProvider provider;
    private volatile Location lastLocation;

    public GpsLocator() {
        provider = null;
        initProvider();
    }

    /**
     * On failure provider stays null and the constructor ignores the false result;
     * getCoordinates(false) then fails inside its try and returns null.
     */
    private boolean initProvider() {
        Criteria criteria = new Criteria();
        criteria.setAltitudeRequired(false);
        criteria.setPreferredPowerConsumption(Criteria.POWER_USAGE_HIGH);
        criteria.setCostAllowed(true);
        criteria.setPreferredResponseTime(15000);
        try {
            provider = LocationProvider.getInstance(criteria);
            provider.setLocationListener(this, -1, 15, 20);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * true returns the cached fix, or null if none has arrived yet. false waits up to 15 s for a
     * new fix from the provider. Any exception ends in a null result.
     */
    public final QualifiedCoordinates getCoordinates(boolean lastPosition) {
        try {
            if (lastPosition) {
                if (lastLocation != null) {
                    return lastLocation.getQualifiedCoordinates();
                }
            } else {
                Location location = provider.getLocation(15);
                return location.getQualifiedCoordinates();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void locationUpdated(LocationProvider locationProvider, Location location) {
        lastLocation = location;
    }

    public final void providerStateChanged(LocationProvider locationProvider, int newState) {
    }
}
