package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * Other work with no car chosen: the car list, then the work is started and its tasks offered;
 * ending it asks for a reason. Previous shift says when there is none. GPS mode 0 (the default)
 * tracks nothing, though the user has GPS on and the phone a track. The task types come back from
 * the phone's store in order. A year without trip profiles lists none.
 */
public class OtherWorkTest {

    @Test
    public void otherWork() throws Exception {
        System.setProperty("rm.gps.track", "stubs/location/track.txt");
        Emulator.login("bob", "2222");
        Emulator.choose(Localizer.get("CMD_PREVIOUS_SHIFT"));
        Emulator.dismiss(Localizer.get("INFO_PREVIOUS_SHIFT"));

        Emulator.waitFor(MainMenu.class, null);
        Emulator.startWork("CMD_START_OTHER_WORK", "Yard work", "ABC-123");
        List types = (List) Emulator.waitFor(NewTaskScreen.class, null);
        assertEquals("Washing Repair Break", LoginTest.join(types));
        assertTrue(Emulator.server.dump().contains("kid=2 aid=11 keikka= tila=0"));
        WorkDayTest.stamp("Washing");
        assertTrue(Emulator.server.dump().contains("t=Washing lat=0.0 lng=0.0"));
        assertFalse(GpsTrackingManager.isTracking() || GpsTrackingManager.getTracker().isTracking());
        // The task types kept on the phone keep their order numbers' order (Break is 10).
        Emulator.command("CMD_NEW_TASK");
        assertEquals("Washing Repair Break", LoginTest.join((List) Emulator.waitFor(NewTaskScreen.class, null)));
        Emulator.command("CMD_BACK");
        Emulator.waitFor(WorkScreen.class, null);

        Emulator.command("CMD_END_OTHER_WORK");
        Emulator.waitFor(WorkForm.class, null);
        Emulator.saveRefused(Localizer.get("INFO_REASON"));
        Emulator.type(0, "Rain");
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(ShiftMenu.class, null);
        assertTrue(Emulator.server.dump().contains("kid=2 aid=11 keikka= tila=1 alku=0 rei= tark=Rain"));

        // No trip profiles for the year: Refresh empties the list, and OK on it picks nothing.
        java.lang.reflect.Field profiles = stubs.StubServer.class.getDeclaredField("profiles");
        profiles.setAccessible(true);
        ((java.util.List) profiles.get(Emulator.server)).clear();
        Emulator.choose(Localizer.get("CMD_START_OTHER_WORK"));
        List list = (List) Emulator.waitFor(ProfileList.class, null);
        Emulator.command("CMD_REFRESH_PROFILES");
        while (list.size() > 0) {
            Thread.sleep(50);
        }
        Emulator.waitFor(ProfileList.class, null);
        Emulator.command("CMD_OK");
    }
}
