/*
 * Shows a title and a block of text on one reusable form, then returns to whatever screen the
 * caller passed in. show stores the return screen, sets the title and text, and asks the
 * controller to display the form. The close command goes back to that screen, and any other
 * command is handed to the controller.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class HelpForm extends Form implements CommandListener {
    private Command closeCommand;
    private Displayable returnScreen;
    private StringItem contentItem;
    private AppController controller;

    public HelpForm(AppController controller) {
        super(Localizer.get("TTL_HELP"));

        this.controller = controller;

        contentItem = new StringItem(null, null);

        this.append(contentItem);

        closeCommand = new Command(Localizer.get("CMD_CLOSE"), Command.BACK, 1);

        this.addCommand(closeCommand);

        this.setCommandListener(this);
    }

    public final void show(String title, String content, Displayable returnScreen) {
        this.returnScreen = returnScreen;

        this.setTitle(title);
        contentItem.setText(content);

        controller.showDisplayable(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // returnScreen is whatever the most recent show call stored, so show must run before close
        // is used.
        if(command == closeCommand) {
            controller.showDisplayable(returnScreen);
            return;
        }

        controller.handleCommand(command);
    }
}
