/*
 * Collects a reason of up to 255 characters in one text field. showForm sets the title, empties
 * the field and displays the form. OK with a blank reason shows an info alert, and otherwise the
 * trimmed reason goes to the controller's search results. Cancel returns to the lorry list, and
 * other commands go to the controller.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ReasonForm extends Form implements CommandListener {

    private Command cancelCommand;

    private Command okCommand;

    // A text field for the reason
    private TextField reasonField;

    private AppController controller;


    public ReasonForm(AppController controller) {
        super(Localizer.get("TTL_REASON"));
        this.controller = controller;

        reasonField = new TextField(Localizer.get("LBL_REASON"), null, 255,
                TextField.ANY);
        append(reasonField);

        okCommand = new Command(Localizer.get("CMD_OK"), Command.OK, 1);
        cancelCommand = new Command(Localizer.get("CMD_CANCEL"), Command.CANCEL, 1);

        addCommand(okCommand);
        addCommand(cancelCommand);

        setCommandListener(this);
    }

    public final void showForm(String title) {
        setTitle(title);
        // The field is emptied on each showing, so a reason typed earlier is not offered again.
        reasonField.setString("");
        controller.showDisplayable(this);
    }

    public final void commandAction(Command c, Displayable d) {
        // If the OK button was clicked, require a non-empty reason.
        if (c == okCommand) {
            // Input of only spaces counts as empty, and the alert returns to this form.
            if (reasonField.getString().trim().length() == 0) {
                controller.showInfoAlert(Localizer.get("INFO_REASON"), this);
            } else {
                // Trimming here means leading and trailing spaces are not passed on.
                controller.showSearchResults(reasonField.getString().trim());
            }
        } else if (c == cancelCommand) {
            controller.showLorryListForm();
        } else {
            // Delegate unhandled commands to the AppController.
            controller.handleCommand(c);
        }
    }
}
