/*
 * Builds the main menu list from the features the controller reports as enabled and passes the
 * chosen entry to the matching controller action. refresh rebuilds all entries on each call. A
 * selection is matched by comparing its text with localized strings, so the labels must differ
 * from one another. Loading the previous shift runs on its own thread, which then refreshes the
 * menu and opens the work list, or shows an info alert when no shift is found.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenu extends List implements CommandListener {

	private AppController controller;
	
	private Command openCommand;
	private Command aboutCommand;
	private Command helpCommand;
	private Command exitCommand;
	
	/**
	 * Holds the text of the shift entry from the last refresh, either the started-shift label or
	 * the start label. commandAction compares the selection against it.
	 */
	private String selectedLabel;
	
	public MainMenu(AppController controller) {
		
		super(Localizer.get("TTL_MAIN_MENU"), List.IMPLICIT);
		
		this.controller = controller;
		this.selectedLabel = null;
		
		openCommand = new Command(Localizer.get("CMD_OPEN"), Command.SCREEN, 1);
		aboutCommand = new Command(Localizer.get("CMD_ABOUT"), Command.SCREEN, 2);
		helpCommand = new Command(Localizer.get("CMD_HELP"), Command.HELP, 3);
		exitCommand = new Command(Localizer.get("CMD_EXIT"), Command.EXIT, 4);		
		
		// openCommand is added only in refresh, when work, refuel or service is on. With only
		// the pallet scan entry, implicit selection still works.
		this.addCommand(aboutCommand);
		this.addCommand(helpCommand);
		this.addCommand(exitCommand);
		this.setCommandListener(this);
	}

	public final void refresh(boolean setCurrent, SessionRecord currentItem) {
		// Items and openCommand are removed first, so a refresh never doubles entries or commands.
		// Removing a command that was not added has no effect.
		this.clearItems();
		this.removeCommand(openCommand);

		/* Shift */
		if (controller.isWorkEnabled()) {
			// A shift counts as started only when it has a non-zero id. Otherwise both the start
			// entry and the previous-shift entry are listed.
			if (currentItem != null && currentItem.id != 0) {
				selectedLabel = Localizer.get("CMD_SHIFT") + " (" + Localizer.get("INFO_STARTED") + ")";
				this.append(selectedLabel, null);
			} else {
				
				selectedLabel = Localizer.get("CMD_START_SHIFT");
				this.append(selectedLabel, null);
				this.append(Localizer.get("CMD_PREVIOUS_SHIFT"), null);
			}
		}

		if (controller.isRefuelEnabled())
			this.append(Localizer.get("CMD_FILLING_UP"), null);

		if (controller.isServiceEnabled())
			this.append(Localizer.get("CMD_SERVICE"), null);

		if (controller.isPalletScanEnabled())
			this.append(Localizer.get("TTL_KYKS"), null);

		/* Add go commands */
		if (controller.isWorkEnabled() || controller.isRefuelEnabled() || controller.isServiceEnabled()) {
			this.addCommand(openCommand);
		}

		if (setCurrent) {
			controller.showDisplayable(this);
		}
	}

	public final void commandAction(Command cmd, Displayable d) {
		if (cmd == openCommand || cmd == List.SELECT_COMMAND) {
			String selected = null;
			try {
				// Start shift is checked before selectedLabel because, when no shift is started,
				// selectedLabel holds this same text. Starting clears the shift info before the
				// work list opens.
				if ((selected = getString(getSelectedIndex())).equals(Localizer.get("CMD_START_SHIFT"))) {
					
					controller.setShiftInfo(null, null);
					controller.showWorkList();
					return;
				} 
				
				// The started-shift entry opens the route editor for the current profile.
				if (selected.equals(selectedLabel)) {
					controller.showRouteEditor(controller.routeScreen.profile, 
							null, null);
					return;
				}
				
				if (selected.equals(Localizer.get("CMD_PREVIOUS_SHIFT"))) {
					loadShiftAsync();
				} else if (selected.equals(Localizer.get("CMD_FILLING_UP"))) {
					controller.openRefuelForm();
				} else if (selected.equals(Localizer.get("CMD_SERVICE"))) {
					controller.openServiceForm();
				} else if (selected.equals(Localizer.get("TTL_KYKS"))) {
					controller.startPalletScan();
				}
			} catch (IndexOutOfBoundsException e) { }
		} else if (cmd == aboutCommand) {
			controller.showHelp(Localizer.get("TTL_REKKAMIES"), controller.versionInfo(), this);
		} else if (cmd == helpCommand) {
			controller.showHelp(Localizer.get("TTL_MAIN_MENU"), Localizer.get("HLP_MAIN_MENU"), this);
		} else {
			controller.handleCommand(cmd);
		}
	}

	/**
	 * The fetch may block on I/O, so it runs on a new thread instead of the command callback.
	 */
	private void loadShiftAsync() {

		Thread loadShiftThread;
		
		(loadShiftThread = new Thread() {
			public final void run() {
				runLoadShift(MainMenu.this);
			}
		}).start();
	}

	private void loadShift() {
		try {
			
			SessionRecord selectedItem = controller.fetchLatestShift(controller.getCurrentYear(), controller.getDriverId());
			if (selectedItem != null) {
				// The menu is rebuilt without being shown, so its shift entry matches the loaded
				// shift when the user returns to it.
				refresh(false, selectedItem);
				
				/* Go to item */
				controller.setShiftInfo(selectedItem, null);
				
				/* Event list */
				controller.showWorkList();
			} else { /* No previous shift */
				controller.showInfoAlert(Localizer.get("INFO_PREVIOUS_SHIFT"), this);
			}
		} catch (IOException e) {
			controller.showErrorAlert(e.getMessage(), this);
		}
	}

	private void clearItems() {
		int count = this.size();
		// Items are deleted from the last index down, so the indexes still to be deleted stay
		// valid.
		while (count-- > 0) {
			this.delete(count);
		}
	}

	public static void runLoadShift(MainMenu menu) {
		menu.loadShift();
	}
}
