/*
 * Stand-in for the device's JSR-179 (javax.microedition.location) implementation.
 * Written from the calls this project makes; the real classes come from the phone.
 */
package javax.microedition.location;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports fixes from the track described in Track (system properties rm.gps.track and
 * rm.gps.step). Every getInstance call returns a new provider; all of them follow the same
 * track clock. Without a track, providers still exist but never have a position.
 */
public class LocationProvider {
    private LocationListener listener;
    private Timer timer;

    LocationProvider() {
    }

    /** Always returns a provider; the criteria are not checked. */
    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        Track.load();
        return new LocationProvider();
    }

    /**
     * Returns the current fix at once.
     * @param timeout seconds, or -1 for the default; 0 or below -1 is illegal
     * @throws LocationException when there is no position (no track)
     */
    public Location getLocation(int timeout) throws LocationException, InterruptedException {
        if (timeout == 0 || timeout < -1) {
            throw new IllegalArgumentException("timeout " + timeout);
        }
        Location location = Track.current();
        if (location == null) {
            throw new LocationException("no position");
        }
        return location;
    }

    /**
     * Calls listener.locationUpdated(this, fix) every interval seconds on a daemon timer, the
     * first time at once. interval -1 means the track step; 0 registers the listener without
     * updates. timeout and maxAge are accepted and ignored. A null listener cancels updates;
     * a new call replaces the previous listener.
     */
    public void setLocationListener(LocationListener listener, int interval, int timeout,
            int maxAge) {
        if (interval < -1) {
            throw new IllegalArgumentException("interval " + interval);
        }
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            this.listener = listener;
            if (listener == null || interval == 0 || !Track.hasFixes()) {
                return;
            }
            long period = interval == -1 ? Track.step() : interval * 1000L;
            timer = new Timer(true);
            timer.schedule(new Update(listener), 0, period);
        }
    }

    private final class Update extends TimerTask {
        private final LocationListener target;

        Update(LocationListener target) {
            this.target = target;
        }

        public void run() {
            synchronized (LocationProvider.this) {
                if (listener != target) {
                    return;
                }
            }
            Location location = Track.current();
            if (location == null) {
                return;
            }
            try {
                target.locationUpdated(LocationProvider.this, location);
            } catch (RuntimeException e) {
                // Keep the timer alive like a device would.
                e.printStackTrace();
            }
        }
    }
}
