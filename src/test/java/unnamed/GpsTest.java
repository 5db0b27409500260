package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.location.Coordinates;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * GPS mode 1 and a user with GPS on (bob, uploads every 2 s) on the sample track, one fix a second:
 * it drives north 300 m a second for 25 s, then stands. One work day: timed uploads, stamps with
 * their positions and deviation checks, the end of the shift.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GpsTest {

    @BeforeClass
    public static void login() throws Exception {
        System.setProperty("rm.gps.track", "stubs/location/track.txt");
        System.setProperty("rm.gps.step", "1000");
        Emulator.start(true);
        Emulator.waitFor(LoginForm.class, null);
        Emulator.command("CMD_SETTINGS");
        Emulator.waitFor(SettingsScreen.class, null);
        Emulator.type(2, "1");
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(LoginForm.class, null);
        LoginErrorsTest.login("bob", "2222");
        Emulator.waitFor(MainMenu.class, null);
    }

    static int count(String regex) {
        Matcher m = Pattern.compile(regex).matcher(Emulator.server.dump());
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }

    /** Waits for a match in the server's state and returns its first group. */
    static String waitFor(String regex) throws Exception {
        for (int i = 0; i < 300 && count(regex) == 0; i++) {
            Thread.sleep(100);
        }
        Matcher m = Pattern.compile(regex).matcher(Emulator.server.dump());
        assertTrue("no " + regex + " in " + Emulator.server.dump(), m.find());
        return m.group(1);
    }

    /** Stamps a task: the entry has the position, a position tagged with it and a deviation report follow. */
    static void stamp(String type) throws Exception {
        WorkDayTest.stamp(type);
        String id = waitFor("kirjaus id=(\\d+) .* t=" + type + " lat=60\\.");
        waitFor("gps kid=2 tji=1001 tyo=1002 lat=60\\..* kirj=(" + id + ") poik=0");
        waitFor("gps .* kirj=(" + id + ") poik=1");
    }

    @Test
    public void a1TimedUploads() throws Exception {
        Emulator.startWork("CMD_START_TRANSPORT_TASK", "Long haul", "ABC-123");
        Emulator.waitFor(WorkForm.class, null);
        Emulator.type(0, "North");
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(NewTaskScreen.class, null);
        // The first timed upload (after 15 s) carries the distance driven so far.
        String metres = waitFor("gps kid=2 tji=1001 tyo=1002 lat=60\\..* matka=(\\d+) kirj=0 ");
        assertTrue(metres, Integer.parseInt(metres) >= 1400);
        // The server keeps the next upload waiting while a fix of the drive is handled.
        synchronized (Emulator.server) {
            Thread.sleep(5500);
        }
    }

    @Test
    public void a2VisitFarAwayHaltsUploads() throws Exception {
        // Still driving: 3 s after the visit the truck is over 500 m away.
        stamp("Customer visit");
        int timed = count("kirj=0 ");
        Thread.sleep(2500);
        assertEquals(timed, count("kirj=0 "));
    }

    @Test
    public void a3DepartureStillInsideResumesUploads() throws Exception {
        // Standing at the end of the track: 3 s after departing, still within 100 m.
        for (int i = 0; i < 300 && GpsTrackingManager.getCoordinates().getLatitude() != 60.0675; i++) {
            Thread.sleep(100);
        }
        int timed = count("kirj=0 ");
        Emulator.command("CMD_NEW_TASK");
        stamp("Departure");
        assertEquals(2, count("poik=1 "));
        assertTrue(count("kirj=0 ") > timed);
    }

    @Test
    public void a4EndOfShiftStopsUploads() throws Exception {
        Emulator.command("CMD_END_TRANSPORT_TASK");
        Emulator.waitFor(WorkForm.class, null);
        Emulator.type(0, "120600");
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(ShiftMenu.class, null);
        Emulator.choose(Localizer.get("CMD_END_SHIFT"));
        Emulator.waitFor(ConfirmForm.class, null);
        Emulator.command("CMD_YES");
        Emulator.waitFor(MainMenu.class, null);
        int positions = count("gps kid");
        Thread.sleep(2500);
        assertEquals(positions, count("gps kid"));

        // The distances uploaded after the first position add up to the drive from it to the last.
        Matcher m = Pattern.compile("gps kid=2 .* lat=(\\S+) .* matka=(\\d+) ").matcher(Emulator.server.dump());
        assertTrue(m.find());
        double first = Double.parseDouble(m.group(1)), last = first;
        int sum = 0;
        for (positions = 1; m.find(); positions++) {
            last = Double.parseDouble(m.group(1));
            sum += Integer.parseInt(m.group(2));
        }
        assertEquals(new Coordinates(first, 24.9, 0).distance(new Coordinates(last, 24.9, 0)), sum, positions);
    }

    @Test
    public void distances() {
        Coordinates helsinki = new Coordinates(60.1699, 24.9384, Float.NaN);
        assertEquals(111195, new Coordinates(0, 0, 0).distance(new Coordinates(1, 0, 0)), 1);
        assertEquals(395820, helsinki.distance(new Coordinates(59.3293, 18.0686, 0)), 1);
        // A deviation is past 500 m, or within 100 m for a type with the inside flag.
        assertTrue(helsinki.distance(new Coordinates(60.1699 + 0.0046, 24.9384, 0)) > 500);
        assertTrue(helsinki.distance(new Coordinates(60.1699 + 0.0008, 24.9384, 0)) < 100);
    }
}
