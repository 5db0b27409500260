/*
 * Shows the shift screen as an implicit MIDP list with entries for starting a transport task,
 * starting other work and, only when a saved shift is set, ending the shift. setShiftInfo supplies
 * the shift and previous work before show builds the entries and title. Choosing a work entry
 * creates a WorkRecord filled from the shift or the controller and passes it to the controller's
 * profile screen. Ending the shift opens a confirmation form. submitInBackground saves the shift
 * on a separate thread and then refreshes the main menu.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ShiftMenu extends List implements CommandListener {
    private AppController controller;
    private SessionRecord shiftInfo;
    private WorkRecord newWork;
    private WorkRecord previousWork;
    private Command openCommand;
    private Command helpCommand;
    private Command backCommand;
    private Command exitCommand;
    /**
     * Selections are routed by comparing the chosen entry's text with these labels, so each label
     * must differ from the others.
     */
    private String otherWorkLabel;
    private String transportLabel;
    private String endShiftLabel;

    public ShiftMenu(AppController controller) {
        super(Localizer.get("TTL_SHIFT"), List.IMPLICIT);
        this.controller = controller;
        this.shiftInfo = null;
        this.newWork = null;
        this.previousWork = null;
        this.otherWorkLabel = Localizer.get("CMD_START_OTHER_WORK");
        this.transportLabel = Localizer.get("CMD_START_TRANSPORT_TASK");
        this.endShiftLabel = Localizer.get("CMD_END_SHIFT");

        this.backCommand = new Command(Localizer.get("CMD_BACK"), Command.BACK, 1);
        this.openCommand = new Command(Localizer.get("CMD_OPEN"), Command.SCREEN, 1);
        this.helpCommand = new Command(Localizer.get("CMD_HELP"), Command.HELP, 2);
        this.exitCommand = new Command(Localizer.get("CMD_EXIT"), Command.EXIT, 3);
        addCommand(this.openCommand);
        addCommand(this.helpCommand);
        addCommand(this.exitCommand);
        addCommand(this.backCommand);
        setCommandListener(this);
    }

    public final void show() {
        // Clearing first keeps repeated calls from adding the entries twice.
        clearItems();
        append(this.transportLabel, null);
        append(this.otherWorkLabel, null);
        // A shift id of 0 is treated as no saved shift, so the end-shift entry and the start time
        // in the title appear only for a real shift.
        if (this.shiftInfo != null && this.shiftInfo.id != 0) {
            append(this.endShiftLabel, null);
            setTitle("" + Localizer.get("TTL_SHIFT") + " " + this.controller.formatTime(this.shiftInfo.startTime));
        } else {
            setTitle(Localizer.get("TTL_SHIFT"));
        }
        this.controller.showDisplayable(this);
    }

    public final void setShiftInfo(SessionRecord shift, WorkRecord previousWork) {
        this.shiftInfo = shift;
        this.previousWork = previousWork;
    }

    public final void commandAction(Command cmd, Displayable srcDisplayable) {
        if (cmd == this.backCommand) {
            this.controller.showMainMenu();
            return;
        }
        // SELECT_COMMAND is what an implicit list sends when an entry is activated directly.
        if (cmd == this.openCommand || cmd == List.SELECT_COMMAND) {
            ConfirmForm confirmForm = null;
            try {
                // With no selection, getSelectedIndex returns -1 and getString throws
                // IndexOutOfBoundsException, which the catch below ignores.
                String selected = getString(getSelectedIndex());
                if (selected.equals(this.otherWorkLabel)) {
                    // Other work is type 1; transport below is type 0.
                    startWork(1);
                    return;
                }
                if (selected.equals(this.transportLabel)) {
                    startWork(0);
                    return;
                }
                if (!selected.equals(this.endShiftLabel)) {
                    return;
                }
                confirmForm = new ConfirmForm(this.controller);
                confirmForm.show(Localizer.get("TTL_CONFIRMATION"), Localizer.get("INFO_END_SHIFT"), this);
                return;
            } catch (IndexOutOfBoundsException e) {
                return;
            }
        }
        if (cmd == this.helpCommand) {
            this.controller.showHelp(Localizer.get("TTL_SHIFT"), Localizer.get("HLP_SHIFT"), this);
            return;
        }
        // Exit and any other command go to the controller.
        this.controller.handleCommand(cmd);
    }

    private void startWork(int workType) {
        this.controller.showProgressForm();
        this.newWork = new WorkRecord();
        // Inside a shift, the work takes its driver, year and period from the shift. Otherwise the
        // driver and year come from the controller, and periodId keeps the WorkRecord default.
        if (this.shiftInfo != null && this.shiftInfo.id != 0) {
            this.newWork.driverId = this.shiftInfo.driverId;
            this.newWork.year = this.shiftInfo.year;
            this.newWork.periodId = this.shiftInfo.id;
        } else {
            this.newWork.driverId = this.controller.getDriverId();
            this.newWork.year = this.controller.getCurrentYear();
        }
        this.newWork.lorryId = this.controller.getCarId();
        this.newWork.workType = workType;
        // The previous work is passed along with the new record.
        this.controller.showProfilesFor(this.newWork, this.previousWork, this);
    }

    public final void submitInBackground(boolean stopTracking) {
        if (stopTracking) {
            // Tracking stops on the calling thread before the save thread starts.
            GpsTrackingManager.stopTracking();
        }
        new Thread() {
            public final void run() {
                ShiftMenu.runSubmit(ShiftMenu.this);
            }
        }.start();
    }

    private void submit() {
        try {
            // The main menu is refreshed only after the save succeeds. On IOException an error
            // alert shows, returning to this menu.
            this.controller.saveShift(this.shiftInfo);
            this.controller.refreshMainMenu(true, null);
        } catch (IOException e) {
            this.controller.showErrorAlert(e.getMessage(), this);
        }
    }

    private void clearItems() {
        int idx = size();
        // The post-decrement deletes from the last index down to 0 and then stops, so shifting
        // indices never skip an entry.
        while (idx-- > 0) {
            delete(idx);
        }
    }

    /**
     * Static bridge that lets the anonymous thread reach the private submit.
     */
    public static void runSubmit(ShiftMenu menu) {
        menu.submit();
    }
}
