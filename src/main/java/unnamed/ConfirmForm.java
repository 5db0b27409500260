/*
 * Shows a yes/no confirmation form with a message and sends the answer back to the screen that
 * opened it. show must run before any command arrives, because it stores the screen that No
 * returns to and that Yes checks. Yes on a ShiftMenu starts its background submit with true.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class ConfirmForm extends Form implements CommandListener {

	private AppController controller;
	
	private Command yesCommand;

	private Command cancelCommand;

	private Displayable returnScreen;
	
	private StringItem messageItem;

	public ConfirmForm(AppController controller) {
		
		super(Localizer.get("TTL_CONFIRMATION"));
		
		this.controller = controller;
		
		messageItem = new StringItem(null, null);
		this.append(messageItem);
		
		yesCommand = new Command(Localizer.get("CMD_YES"), Command.OK, 1);
		cancelCommand = new Command(Localizer.get("CMD_NO"), Command.CANCEL, 1);
		
		this.addCommand(yesCommand);
		this.addCommand(cancelCommand);
		this.setCommandListener(this);
	}
	
	public final void show(String title, String message,
			Displayable returnScreen) {
		this.returnScreen = returnScreen;
		this.setTitle(title);

		/* copy the message into the string item */
		StringBuffer buf;
		(buf = new StringBuffer()).append("\n\n\n");
		// The three leading newlines move the message text down, below the form title.
		buf.append(message);
		messageItem.setText(buf.toString());

		controller.showDisplayable(this);
	}

	public final void commandAction(Command cmd, Displayable d) {
		if (cmd == cancelCommand) {
			controller.showDisplayable(returnScreen);
		} else if (cmd == yesCommand) {
			// Yes acts only when the return screen is a ShiftMenu. For any other screen it does
			// nothing, and this form stays shown.
			if (returnScreen instanceof ShiftMenu) {
				((ShiftMenu) returnScreen).submitInBackground(true);
			}
		} else {
			// Commands other than these two are passed to the controller.
			controller.handleCommand(cmd);
		}
	}

}
