/*
 * Logs alice in and checks that the main menu lists five entries in a fixed order. It then opens
 * About and Help, closing each back to the menu. Exit comes last, because the MIDlet must end
 * before the test returns.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * A seeded user logs in and reaches the main menu with the entries the user's flags allow; About
 * and Help show their texts; Exit ends the MIDlet.
 */
public class LoginTest {

    /**
     * Copies the list's strings in order so that tests can compare whole lists with
     * assertArrayEquals.
     */
    static String[] entries(List list) {
        String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = list.getString(i);
        }
        return items;
    }

    /**
     * Joins the entries with single spaces and no leading space, e.g. "Washing Repair Break".
     */
    static String join(List list) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            buffer.append(i == 0 ? "" : " ").append(list.getString(i));
        }
        return buffer.toString();
    }

    @Test
    public void loginReachesMainMenu() throws Exception {
        Emulator.start(true);
        Emulator.waitFor(LoginForm.class, null);
        Emulator.type(0, "alice");
        Emulator.type(1, "1111");
        Emulator.command("CMD_OK");
        List menu = (List) Emulator.waitFor(MainMenu.class, null);
        assertArrayEquals(new String[] {Localizer.get("CMD_START_SHIFT"), Localizer.get("CMD_PREVIOUS_SHIFT"),
            Localizer.get("CMD_FILLING_UP"), Localizer.get("CMD_SERVICE"), Localizer.get("TTL_KYKS")},
            entries(menu));

        Emulator.command("CMD_ABOUT");
        HelpForm about = (HelpForm) Emulator.waitFor(HelpForm.class, Localizer.get("TTL_REKKAMIES"));
        // Only checks that the About form's first item gives a non-null string.
        assertEquals(true, about.get(0).toString() != null);
        Emulator.command("CMD_CLOSE");
        Emulator.waitFor(MainMenu.class, null);
        Emulator.command("CMD_HELP");
        Emulator.waitFor(HelpForm.class, Localizer.get("TTL_MAIN_MENU"));
        Emulator.command("CMD_CLOSE");
        Emulator.waitFor(MainMenu.class, null);

        Emulator.command("CMD_EXIT");
        // Fails if the MIDlet is still current after 5 seconds.
        Emulator.waitForExit();
    }
}
