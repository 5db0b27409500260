/*
 * Stand-in for the device's JSR-179 (javax.microedition.location) implementation.
 * Written from the calls this project makes; the real classes come from the phone.
 */
package javax.microedition.location;

/** Requirements for choosing a provider. The stand-in stores them but has only one provider. */
public class Criteria {
    public static final int POWER_USAGE_HIGH = 3;

    private boolean altitudeRequired;
    private boolean speedAndCourseRequired;
    private boolean costAllowed = true;
    private int powerConsumption;
    private int responseTime;

    public Criteria() {
    }

    public void setAltitudeRequired(boolean required) {
        altitudeRequired = required;
    }

    public void setSpeedAndCourseRequired(boolean required) {
        speedAndCourseRequired = required;
    }

    public void setCostAllowed(boolean allowed) {
        costAllowed = allowed;
    }

    public void setPreferredPowerConsumption(int level) {
        powerConsumption = level;
    }

    /** Preferred response time in milliseconds. */
    public void setPreferredResponseTime(int millis) {
        responseTime = millis;
    }
}
