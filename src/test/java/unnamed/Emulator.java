package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

import stubs.StubServer;

/**
 * Test helper: runs the MIDlet in MicroEmulator in this JVM, beside the server stand-in, and
 * drives its screens as a user would. One MIDlet per JVM, so each test class forks its own.
 */
public final class Emulator {
    public static StubServer server;
    public static MIDlet midlet;
    /** Set before start: BlueCove's emulator and the barcode reader stand-in start first. */
    public static boolean bluetooth;
    public static phone.BarcodeReader reader;

    /**
     * Starts the server stand-in (unless serverUp is false) and the MIDlet with a JAD whose
     * Address points at it.
     */
    public static void start(boolean serverUp) throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        if (serverUp) {
            server = StubServer.start(0, "stubs/server/seed.txt");
            port = server.port();
        }
        File jad = File.createTempFile("phone", ".jad");
        jad.deleteOnExit();
        FileWriter writer = new FileWriter(jad);
        writer.write("MIDlet-Name: RM client\nMIDlet-Vendor: test\nMIDlet-Version: 1.0.0\n"
            + "Address: http://127.0.0.1:" + port + "/rm\n");
        writer.close();
        if (bluetooth) {
            reader = phone.Phone.startBluetooth();
        }
        org.microemu.app.Headless.main(new String[] {"--logCallLocation", "false", "--rms", "memory",
            "--appclassloader", "system", "fi.norrovex.rm.client.midp.view.RMMidlet",
            "--propertiesjad", jad.getPath()});
        midlet = MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Waits until the MIDlet has ended.
     */
    public static void waitForExit() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            throw new AssertionError("the MIDlet did not end");
        }
    }

    /**
     * Starts the server stand-in and the MIDlet, and logs in as a seeded user.
     */
    public static void login(String user, String password) throws Exception {
        start(true);
        waitFor(LoginForm.class, null);
        LoginErrorsTest.login(user, password);
        waitFor(MainMenu.class, null);
    }

    /**
     * From the main menu: starts a shift and a work of the given kind on a profile and a car.
     */
    public static void startWork(String kind, String profile, String car) throws Exception {
        choose(Localizer.get("CMD_START_SHIFT"));
        waitFor(ShiftMenu.class, null);
        choose(Localizer.get(kind));
        waitFor(ProfileList.class, null);
        choose(profile);
        waitFor(CarListScreen.class, null);
        choose(car);
    }

    public static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /**
     * Waits until the current screen is of the given class and its title (or alert text)
     * contains the given text, which may be null.
     */
    public static Displayable waitFor(Class type, String text) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        Displayable d = null;
        while (System.currentTimeMillis() < end) {
            d = current();
            if (type.isInstance(d) && (text == null || describe(d).indexOf(text) != -1)) {
                return d;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("waited for " + type.getName() + " '" + text + "', have "
            + (d == null ? null : d.getClass().getName() + " '" + describe(d) + "'"));
    }

    private static String describe(Displayable d) {
        if (d instanceof Alert) {
            return String.valueOf(((Alert) d).getString());
        }
        return String.valueOf(d.getTitle());
    }

    /**
     * Waits for an alert with the given text, then dismisses it.
     */
    public static Alert dismiss(String text) throws Exception {
        Alert alert = (Alert) waitFor(Alert.class, text);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
        while (current() == alert) {
            Thread.sleep(20);
        }
        return alert;
    }

    /**
     * Fires the command whose label is the text of the given message key on the current screen.
     */
    public static void command(String key) throws Exception {
        press(Localizer.get(key));
    }

    /**
     * Fires the command with the given label on the current screen.
     */
    public static void press(String label) throws Exception {
        Displayable d = current();
        Command c = find(d, label);
        if (c == null) {
            throw new AssertionError("no command '" + label + "' on " + describe(d));
        }
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(c, d);
    }

    /**
     * The screen's command with the given label, or null.
     */
    public static Command find(Displayable d, String label) throws Exception {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(d);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Chooses item i of the current list.
     */
    public static void select(int i) {
        List list = (List) current();
        list.setSelectedIndex(i, true);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(List.SELECT_COMMAND, list);
    }

    /**
     * Saves the current form and expects the given notice back.
     */
    public static void saveRefused(String notice) throws Exception {
        command("CMD_SAVE");
        dismiss(notice);
    }

    /**
     * Chooses the item with the given text in the current list.
     */
    public static void choose(String item) {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(item)) {
                select(i);
                return;
            }
        }
        throw new AssertionError("no item '" + item + "' on " + describe(list));
    }

    /**
     * Types into text field i of the current form.
     */
    public static void type(int i, String text) {
        ((TextField) ((Form) current()).get(i)).setString(text);
    }

    /**
     * The text of the current form's first item, as a help, details or work hours screen shows it.
     */
    public static String content() {
        return ((StringItem) ((Form) current()).get(0)).getText();
    }

    public static String text(int i) {
        return ((TextField) ((Form) current()).get(i)).getString();
    }
}
