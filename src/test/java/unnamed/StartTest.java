package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The start reaches the login form with the JAD's Address stored, the settings are saved, a pause
 * and resume keeps the screen, and Cancel ends the MIDlet.
 */
public class StartTest {

    @Test
    public void startSettingsAndCancel() throws Exception {
        Emulator.start(false);
        Emulator.waitFor(LoginForm.class, Localizer.get("TTL_LOGIN"));

        Emulator.command("CMD_SETTINGS");
        Emulator.waitFor(SettingsScreen.class, null);
        String address = Emulator.text(0);
        assertEquals(true, address.startsWith("http://127.0.0.1:") && address.endsWith("/rm"));
        assertEquals("0", Emulator.text(1));
        assertEquals("0", Emulator.text(2));

        Emulator.type(0, "http://127.0.0.1:1/other");
        Emulator.type(1, "2");
        Emulator.type(2, "1");
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(LoginForm.class, null);

        Emulator.command("CMD_SETTINGS");
        Displayable settings = Emulator.waitFor(SettingsScreen.class, null);
        // Paused and resumed (the window minimised and restored), the MIDlet stays where it was.
        MIDletBridge.getMIDletAccess(Emulator.midlet).pauseApp();
        MIDletBridge.getMIDletAccess(Emulator.midlet).startApp();
        Thread.sleep(300);
        assertSame(settings, Emulator.current());
        assertEquals("http://127.0.0.1:1/other", Emulator.text(0));
        assertEquals("2", Emulator.text(1));
        assertEquals("1", Emulator.text(2));
        Emulator.command("CMD_BACK");
        Emulator.waitFor(LoginForm.class, null);

        Emulator.command("CMD_CANCEL");
        Emulator.waitForExit();
    }
}
