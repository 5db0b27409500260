/*
 * A list screen showing the waybills of one WorkRecord, each labelled with its number and an icon
 * for its flagged state. loadWaybills marks the list as loading and starts a thread that goes
 * through runReload and fetchWaybills, showing the progress form and fetching from navigator.
 * showWaybills takes an array that has already been fetched. Both paths end in rebuildList, which
 * rebuilds the items, adds Open and Delete only when there are items, and shows this screen. The
 * commands send the user to navigator.showCargoForm, with true for delete and false otherwise.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Waybills of one work. List item i always shows waybills[i].
 */
public final class WaybillList extends List implements CommandListener {
    private Command helpCommand;
    private Command newCommand;
    private Command openCommand;
    private Command deleteCommand;
    private Command exitCommand;
    private Command backCommand;
    /**
     * Both icons are null if either image fails to load; items are then appended without an icon.
     */
    private Image unselectedIcon;
    private Image selectedIcon;
    private AppController navigator;
    private KeyRecord[] waybills;
    private WorkRecord work;

    public WaybillList(AppController navigator) {
        super(Localizer.get("TTL_WAYBILLS"), List.IMPLICIT);
        this.navigator = navigator;
        this.waybills = null;
        try {
            unselectedIcon = Image.createImage("/not_selected.png");
            selectedIcon = Image.createImage("/selected.png");
        } catch (IOException ioe) {
            unselectedIcon = null;
            selectedIcon = null;
        }
        openCommand = new Command(Localizer.get("CMD_OPEN"), Command.ITEM, 1);
        newCommand = new Command(Localizer.get("CMD_NEW_WAYBILL"), Command.SCREEN, 2);
        deleteCommand = new Command(Localizer.get("CMD_DELETE"), Command.ITEM, 3);
        helpCommand = new Command(Localizer.get("CMD_HELP"), Command.HELP, 4);
        exitCommand = new Command(Localizer.get("CMD_EXIT"), Command.EXIT, 5);
        backCommand = new Command(Localizer.get("CMD_BACK"), Command.BACK, 1);

        addCommand(newCommand);
        addCommand(helpCommand);
        addCommand(exitCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * work must not be null, because the loader thread reads work.workId.
     */
    public final void loadWaybills(WorkRecord work) {
        this.work = work;

        // Changes Title
        updateTitle();
        // null marks the loading state, which rebuildList shows as an empty list.
        waybills = null;
        Thread runnable = new Thread() {
            public final void run() {
                runReload(WaybillList.this);
            }
        };
        runnable.start();
        // the waybills are loaded in the background and shown when ready
    }

    public final void showWaybills(WorkRecord work, KeyRecord[] waybills) {
        this.work = work;
        this.waybills = waybills;
        updateTitle();
        rebuildList();
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            navigator.showRouteForm();
        } else if (command == SELECT_COMMAND || command == openCommand) {
            // Open and Delete are added only when the list has items, so the selected index points
            // into waybills.
            KeyRecord selected = waybills[getSelectedIndex()];
            navigator.showCargoForm(false, work, selected);
        } else if (command == newCommand) {
            KeyRecord waybill = new KeyRecord();
            // A new waybill belongs to the work.
            waybill.workId = work.workId;
            navigator.showCargoForm(false, work, waybill);
        } else if (command == deleteCommand) {
            KeyRecord selected = waybills[getSelectedIndex()];
            // Deletion goes through the cargo form with the first argument true; this screen
            // removes nothing itself.
            navigator.showCargoForm(true, work, selected);
        } else if (command == helpCommand) {
            navigator.showHelp(Localizer.get("TTL_WAYBILLS"), Localizer.get("HLP_WAYBILLS"), this);
        } else {
            // Commands not handled here, such as Exit, go to the navigator.
            navigator.handleCommand(command);
        }
    }

    /**
     * Deletes items from the last index down to 0 until the list is empty.
     */
    private void clearItems() {
        int i = size();
        while (i-- > 0) {
            delete(i);
        }
    }

    /**
     * Runs on the loader thread. On IOException waybills keeps its old value, null after
     * loadWaybills, and the list is emptied of the previous items and their commands.
     */
    private void fetchWaybills() {
        navigator.showProgressForm();
        try {
            waybills = navigator.fetchWaybills(work.workId);
            rebuildList();
        } catch (IOException ioex) {
            rebuildList();
            navigator.showErrorAlert(ioex.getMessage(), this);
        }
    }

    private void updateTitle() {
        setTitle(Localizer.get("TTL_WAYBILLS"));
    }

    /**
     * Open and Delete are always removed first and added back only for a non-empty array, so an
     * empty or loading list offers neither.
     */
    private void rebuildList() {
        clearItems();
        removeCommand(openCommand);
        removeCommand(deleteCommand);
        if (waybills == null) {
            // in loading state
            navigator.showDisplayable(this);
            return;
        }
        StringBuffer buffer = new StringBuffer();
        int length = waybills.length;
        for (int i = 0; i < length; i++) {
            KeyRecord waybill = waybills[i];
            buffer = new StringBuffer();
            buffer.append(waybill.number);
            try {
                // Flagged waybills get the selected icon and the others the unselected one.
                if (waybill.flagged) {
                    append(buffer.toString(), selectedIcon);
                } else {
                    append(buffer.toString(), unselectedIcon);
                }
            } catch (Exception e) {
                append(buffer.toString(), null);
            }
        }

        if (length > 0) {
            addCommand(openCommand);
            addCommand(deleteCommand);
        }
        navigator.showDisplayable(this);
    }

    /**
     * Static entry point for the loader thread in loadWaybills.
     */
    public static void runReload(WaybillList list) {
        list.fetchWaybills();
    }
}
