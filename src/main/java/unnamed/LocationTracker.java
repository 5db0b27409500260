/*
 * Tracks satellite fixes and periodically saves a GPS record for the current route job through the
 * controller. Each provider callback passes the fix to a new thread that runs updateLocation,
 * which keeps the last position and adds up the distance between fixes. A Timer started by
 * startTracking calls uploadLocation at a fixed rate, and handleEvent uploads with an entry id.
 * lastCoordinates and distanceTraveled are shared under the object lock, and the halted flag makes
 * timed runs skip their upload.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

public final class LocationTracker implements LocationListener {

	private AppController controller;
	
	private Timer timer = null;
	
	private LocationProvider provider = null;
	
	private Coordinates lastCoordinates = null;
	
	private float distanceTraveled = 0;
	
	public boolean tracking = false;
	
	/**
	 * The number of seconds between timed uploads. It also scales the minimum distance that
	 * uploadCoords sends.
	 */
	private int intervalSeconds = 3600;
	
	/**
	 * Set by handleEvent from the liik flag of each GPS event. While it is true, the timer task
	 * returns without uploading.
	 */
	private boolean halted = false;
	
	public LocationTracker(AppController controller, int intervalSeconds) {
		this.controller = controller;
		this.intervalSeconds = intervalSeconds;
	}
	
	public final void startTracking() {
		// Nothing starts until the caller sets tracking. A running timer is never replaced, so a
		// repeated call does nothing.
		if (!tracking || isTracking()) {
			return;
		}
		
		System.out.println("start tracking");
		
		// The provider and its listener are created once and kept across stop and start.
		// stopTracking cancels only the timer.
		if (provider == null) {
			createProvider();
			registerListener();
		}
		
		timer = new Timer();
		TimerTask updateLocationTask = new TimerTask() {
			public final void run() {
				try {
					if (isHalted(LocationTracker.this))
						return;
					
					uploadLocation();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// The first upload comes 15 s after start, then one every intervalSeconds. For example,
		// 3600 gives a period of 3,600,000 ms.
		timer.scheduleAtFixedRate(updateLocationTask, 15L*1000, this.intervalSeconds*1000);
	}
	
	public final void stopTracking() {
		if (timer != null) {
			System.out.println("stop tracking");
			timer.cancel();
			timer = null;
		}
	}

	public final GpsRecord uploadLocation() throws Exception {
		return uploadCoords(0);
	}

	private GpsRecord uploadCoords(int entryId) throws Exception {
		
		System.out.println("uploadCoords");
		
		// If there is no fix yet, or a fix without coordinates has cleared the position, nothing
		// is uploaded and null is returned.
		if (lastCoordinates != null) {
			
			double lat;
			double lon;
			float traveled;
			WorkRecord job;
			
			// The fix and the distance are read, and the distance reset, in one step with
			// updateLocation, which runs on other threads, and before the upload call, which
			// blocks: a fix handled meanwhile counts in the next upload. Without a current job
			// nothing is saved and the distance keeps accumulating.
			synchronized (this) {
				lat = lastCoordinates.getLatitude();
				lon = lastCoordinates.getLongitude();
				traveled = distanceTraveled;
				job = controller.routeScreen.currentJob;
				if (job != null) {
					distanceTraveled = 0;
				}
			}
			
			float distance = 0;
			
			// Distance is sent only when it exceeds three times the interval. E.g. 3600 s needs
			// more than 10800. A shorter distance is sent as 0 and then dropped by the reset
			// above.
			if (3 * this.intervalSeconds < traveled) {
				distance = traveled;
			}
			
			GpsRecord update = new GpsRecord();			
			
			// An empty record is returned when nothing is saved.
			if (job != null) {
				update.driverId = controller.getLoggedInUser().userId;
				update.job = job.workId;
				update.shiftId = job.periodId;
				update.latitude = lat;
				update.longitude = lon;
				update.distance = (int)distance;
				update.entryId = entryId;
				
				controller.saveGpsRecord(update);
			}
			
			System.out.println("Location updated:\n" + lat + "\n" + lon);
			
			// An entryId of 0 marks a timed upload. A positive id comes from handleEvent.
			if (entryId > 0) {
				System.out.println("kirjaus:" + entryId);
			}
			
			return update;
		}
		
		return null;
	}
	
	private void createProvider() {
		Criteria cr = new Criteria();
		cr.setSpeedAndCourseRequired(true);
		try {
			provider = LocationProvider.getInstance(cr);
		} catch (Exception e) {
			System.err.println("createLocationProvider: " + e.toString());
		}
	}
	
	private void registerListener() {
		try {
			// Asks for an update every 5 seconds, with -1 leaving the timeout and the maximum age
			// at the provider's defaults.
			provider.setLocationListener(this, 5, -1, -1);
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	public final void locationUpdated(LocationProvider locationProvider,
			final Location location) {
		
		// Each fix is handled on its own thread, so the provider's callback returns at once.
		// updateLocation is synchronized, so these threads run it one at a time.
		try {
			Thread updateThread;
			
			(updateThread = new Thread() {
				
				private final Location fix = location;
				
				public final void run() {
					updateLocation(fix);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void providerStateChanged(LocationProvider arg0, int arg1) {
	}
	
	public final synchronized void updateLocation(Location location) {
		try {
			
			int method = location.getLocationMethod();
			// Fixes made without a satellite method are ignored and leave the stored position and
			// distance as they are.
			if ((method & Location.MTE_SATELLITE) == 0)
				return;
			
			QualifiedCoordinates qc = location.getQualifiedCoordinates();
			if (qc == null) {
				/* could not get location */
				lastCoordinates = null;
				System.out.println("cannot get location");
				return;
			} else {
				
				float distance = 0;
				
				// The first fix only sets the starting point. Distance is counted from the second
				// fix on.
				if (lastCoordinates == null) {
					
					lastCoordinates = new Coordinates(qc.getLatitude(),
							qc.getLongitude(), qc.getAltitude());
					
					return;
				}
				
				// A NaN distance is not added, but the position still moves to the new fix.
				if (!Float.isNaN(qc.distance(lastCoordinates))) {
					distance = qc.distance(lastCoordinates);
					distanceTraveled += distance; 
				}

				// The stored Coordinates object is changed in place, so uploadCoords reads the
				// newest values under the same lock.
				lastCoordinates.setAltitude(qc.getAltitude());
				lastCoordinates.setLatitude(qc.getLatitude());
				lastCoordinates.setLongitude(qc.getLongitude());
										
				return;
			}
		} catch (Exception e) {
			System.out.println("" + e);
			e.printStackTrace();
		}
	}

	public final void handleEvent(EntryRecord entry) {
		try {
			
			// Events without the gps flag neither upload nor change halted.
			if (!entry.eventRecord.gps) {
				return;
			}
		
			uploadCoords(entry.id);
			
			// The event's position is uploaded before halted is changed, even when tracking was
			// halted.
			if (entry.eventRecord.liik) {
				halted = false;
			} else {
				halted = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final boolean isTracking() {
		return timer != null ? true : false;
	}

	public static boolean isHalted(LocationTracker tracker) {
		return tracker.halted;
	}
}
