/*
 * Holds shared GPS state in static fields: a GpsLocator that supplies the current position and a
 * LocationTracker that handles tracking events. The constructor must run before the static
 * methods, since it creates the first tracker and, when the controller's GPS mode is above zero,
 * the locator; sendAlert and startGpsTracking use tracker without a null check. startGpsTracking
 * swaps in a new tracker on a background thread. startDeviationMonitor waits, reads the position
 * again and reports a deviation through the controller when it has moved against the rule of the
 * event.
 */
package unnamed;

import javax.microedition.location.Coordinates;
import javax.microedition.location.QualifiedCoordinates;

public final class GpsTrackingManager
{
	private static GpsLocator trackerInstance = null;
	private static LocationTracker tracker;

	public GpsTrackingManager( AppController controller )
	{
		// Each construction replaces the static tracker, so every caller shares the latest one.
		tracker = new LocationTracker( controller, 1000 );
        if( controller.getGpsMode() > 0 )
            trackerInstance = new GpsLocator();
	}
	/**
	 * Reports only whether a locator exists, not whether the tracker is running.
	 */
	public static boolean isTracking()
	{
		if( trackerInstance != null )
			return true;
		return false;
	}
	public static QualifiedCoordinates getCoordinates()
	{
		if( trackerInstance != null )
            return trackerInstance.getCoordinates( true );
		return null;
	}
	public static void startGpsTracking( final UserInfo userInfo, final AppController controller )
	{
        new Thread(){
            private final AppController appController;
            private final UserInfo info;
        	{
                appController = controller;
                info = userInfo;
        	}
        	public final void run(){
                // Starts a new tracker only when GPS mode is on, the user enabled GPS and the
                // current tracker is not already tracking; the new one uses the user's interval.
                if( appController.getGpsMode() > 0 && info != null && info.gpsEnabled && !getTracker().isTracking() )
                {
                	System.out.println( "RMGPS startGPSTracking" );
                    setTracker( new LocationTracker( appController, info.gpsInterval ) );
                    getTracker().tracking = true;
                    getTracker().startTracking();
                }
            }
		}.start();
	}
	public static void stopTracking()
	{
		if( tracker != null )
			tracker.stopTracking();
	}
	public static void sendAlert( final EntryRecord entry )
	{
		// Events are dropped unless the tracker's tracking flag is set.
		if( tracker.tracking )
			tracker.handleEvent( entry );
		return;
	}
	public static void startDeviationMonitor( final AppController controller, final Coordinates coordinates, final EntryRecord entry )
	{
		if( !isTracking() )
			return;
		if( coordinates == null )
		{
			System.out.println( "startPoikkeamaThread - coordinates == null - ei käynnistetä threadia" );
			return;
		}
		new Thread(){
        	{
        	}
        	public final void run(){
				try{
					// Waits poik seconds before rechecking, e.g. poik 30 gives 30000 ms.
					Thread.sleep( entry.eventRecord.poik * 1000 );
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				QualifiedCoordinates qc;
				if( ( qc = getCoordinates() ) != null )
				{
					if( entry.eventRecord.taika )// sisällä
					{
						// With taika set, staying within 100 of the start point counts as a
						// deviation; a position 120 away is not reported.
						if( coordinates.distance( qc ) < 100 )
						{
							GpsRecord g = new GpsRecord();
							g.entryId = entry.id;
							g.deviated = true;
							try {
								controller.reportDeviation( g );
								System.out.println( "poikkema " +  g.entryId );
								}
							catch (Exception e) {
								e.printStackTrace();
								return;
							}
						}
					}
					else
					{
						// Otherwise moving more than 500 away is the deviation, e.g. 600 is
						// reported and 300 is not.
						if( coordinates.distance( qc ) > 500 )
						{
							GpsRecord g = new GpsRecord();
							g.entryId = entry.id;
							g.deviated = true;
							try {
								controller.reportDeviation( g );
								System.out.println( "poikkema " +  g.entryId );
								}
							catch (Exception e) {
								e.printStackTrace();
								return;
							}
						}
					}
				}
			}
		}.start();
	}
	public static LocationTracker getTracker() {
		return tracker;
	}
	public static void setTracker(LocationTracker tracker) {
		GpsTrackingManager.tracker = tracker;
	}
}
