/*
 * Drives one MIDlet run through the login form's refusals in order: a blank user name, an empty
 * password, a wrong password, an unreachable address, an outdated client version, and a user who
 * gets the mobile-settings notice and a one-entry menu. Each notice is dismissed and the form is
 * awaited again before the next attempt.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * The login form's error paths and notices.
 */
public class LoginErrorsTest {

    /**
     * Fills the user name and password fields and presses OK; Emulator.login and GpsTest use it
     * too.
     */
    static void login(String user, String password) throws Exception {
        Emulator.type(0, user);
        Emulator.type(1, password);
        Emulator.command("CMD_OK");
    }

    @Test
    public void errorsAndNotices() throws Exception {
        Emulator.start(true);
        Emulator.waitFor(LoginForm.class, null);
        Emulator.command("CMD_HELP");
        Emulator.waitFor(HelpForm.class, Localizer.get("TTL_LOGIN"));
        Emulator.command("CMD_CLOSE");

        Emulator.waitFor(LoginForm.class, null);
        // A name of only a space still gets the user-name notice.
        login(" ", "1111");
        Emulator.dismiss(Localizer.get("INFO_USER_NAME"));
        Emulator.waitFor(LoginForm.class, null);
        login("alice", "");
        Emulator.dismiss(Localizer.get("INFO_PASSWORD"));
        Emulator.waitFor(LoginForm.class, null);
        login("alice", "9999");
        Emulator.dismiss(Localizer.get("INFO_LOGING"));

        // The user name given is remembered on the form.
        Emulator.waitFor(LoginForm.class, null);
        Emulator.command("CMD_SETTINGS");
        Emulator.waitFor(SettingsScreen.class, null);
        // The address is kept so it can be typed back after the refused-connection check; later
        // logins need the stub server again.
        String address = Emulator.text(0);
        // Nothing listens on port 1, so the login's connection is refused.
        Emulator.type(0, "http://127.0.0.1:1/rm");
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(LoginForm.class, null);
        // The remembered name comes back upper-cased.
        assertEquals("ALICE", Emulator.text(0));
        login("alice", "1111");
        // The platform's message of the refused connection, as an error.
        assertEquals(AlertType.ERROR, Emulator.dismiss(null).getType());

        Emulator.waitFor(LoginForm.class, null);
        Emulator.command("CMD_SETTINGS");
        Emulator.waitFor(SettingsScreen.class, null);
        Emulator.type(0, address);
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(LoginForm.class, null);
        login("dave", "4444");
        Emulator.dismiss(Localizer.get("INFO_CLIENT_VERSION") + " 9.9.9");

        Emulator.waitFor(LoginForm.class, null);
        login("carol", "3333");
        Emulator.dismiss(Localizer.get("INFO_MOBILE_SETTINGS"));
        List menu = (List) Emulator.waitFor(MainMenu.class, null);
        assertArrayEquals(new String[] {Localizer.get("TTL_KYKS")}, LoginTest.entries(menu));
    }
}
