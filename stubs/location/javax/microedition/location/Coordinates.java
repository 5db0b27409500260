/*
 * Stand-in for the device's JSR-179 (javax.microedition.location) implementation.
 * Written from the calls this project makes; the real classes come from the phone.
 */
package javax.microedition.location;

/** A point in WGS84 decimal degrees; altitude in metres (NaN when unknown). */
public class Coordinates {
    /** Mean earth radius in metres used for the great-circle distance. */
    private static final double EARTH_RADIUS = 6371009.0;

    private double latitude;
    private double longitude;
    private float altitude;

    public Coordinates(double latitude, double longitude, float altitude) {
        setLatitude(latitude);
        setLongitude(longitude);
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAltitude() {
        return altitude;
    }

    /** @throws IllegalArgumentException outside [-90, 90] or NaN */
    public void setLatitude(double latitude) {
        if (!(latitude >= -90.0 && latitude <= 90.0)) {
            throw new IllegalArgumentException("latitude " + latitude);
        }
        this.latitude = latitude;
    }

    /** @throws IllegalArgumentException outside [-180, 180) or NaN */
    public void setLongitude(double longitude) {
        if (!(longitude >= -180.0 && longitude < 180.0)) {
            throw new IllegalArgumentException("longitude " + longitude);
        }
        this.longitude = longitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    /**
     * Great-circle (haversine) distance in metres to another point, ignoring altitude.
     * @throws NullPointerException if to is null
     */
    public float distance(Coordinates to) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(to.latitude);
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLon = Math.sin(Math.toRadians(to.longitude - longitude) / 2);
        double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (float) (EARTH_RADIUS * c);
    }
}
