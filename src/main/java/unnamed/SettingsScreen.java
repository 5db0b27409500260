/*
 * loadValues copies the current server address, time offset and GPS mode into text fields and
 * shows the form; Save parses the fields and writes them back through the controller. Both Save
 * and Back end with controller.refreshSession, and Back drops any edits.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Settings: the server address, the time offset in hours and the GPS mode (0 off; 1, 2 on).
 */
public final class SettingsScreen extends Form implements CommandListener {
    private AppController controller;
    private Command saveCommand;
    private Command backCommand;
    private TextField addressField;
    private TextField offsetField;
    private TextField gpsModeField;

    public SettingsScreen(final AppController controller) {
        super(Localizer.get("TTL_SETTINGS"));
        this.controller = controller;
        addressField = new TextField(Localizer.get("TXT_SERVER_ADDRESS"), null, 200, TextField.URL);
        offsetField = new TextField(Localizer.get("TXT_TIME_OFFSET"), null, 3, TextField.NUMERIC);
        // A single numeric character, so the GPS mode typed here is at most 9 before the clamp
        // below.
        gpsModeField = new TextField(Localizer.get("TXT_GPS_MODE"), null, 1, TextField.NUMERIC);
        append(addressField);
        append(offsetField);
        append(gpsModeField);
        saveCommand = new Command(Localizer.get("CMD_SAVE"), Command.SCREEN, 1);
        backCommand = new Command(Localizer.get("CMD_BACK"), Command.BACK, 1);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Shows the stored values.
     */
    public final void loadValues() {
        addressField.setString(controller.getServerAddress());
        offsetField.setString("" + controller.getTimeOffsetHours());
        gpsModeField.setString("" + controller.getGpsMode());
        controller.showDisplayable(this);
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == saveCommand) {
            int gpsMode = parse(gpsModeField.getString());
            // Only values above 2 are clamped; for example, 7 is saved as 2.
            if (gpsMode > 2) {
                gpsMode = 2;
            }
            // The address is stored as typed, with no trimming or check.
            controller.setServerAddress(addressField.getString());
            controller.setTimeOffsetHours(parse(offsetField.getString()));
            controller.setGpsMode(gpsMode);
            controller.refreshSession();
        } else if (command == backCommand) {
            controller.refreshSession();
        } else {
            controller.handleCommand(command);
        }
    }

    /**
     * Surrounding spaces are trimmed, so " 3 " gives 3, while an empty or non-numeric string gives
     * 0 instead of an error.
     */
    private static int parse(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
