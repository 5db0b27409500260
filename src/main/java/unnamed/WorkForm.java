package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Work form is used for creating work-report. Depending of working method,
 * it asks for job, readouts, route, purpose etc. 
 */
public final class WorkForm extends Form implements CommandListener {
    /**
     * This is form's mode: 0 before use, 9 when starting work
     * and 10 when ending work.
     */
    private byte mode;
    
    /**
     * Route name input text field.
     */
    private TextField routeField;
    
    /**
     * Drive purpose (or reason) input text field.
     */
    private TextField purposeField;
    
    /**
     * Start readout input text field.
     */
    private TextField startReadoutField;
    
    /**
     * Job name text input field.
     */
    private TextField jobField;
    
    /**
     * End readout input text field.
     */
    private TextField endReadoutField;

    /**
     * Fuel consumption input text field.
     */
    private TextField fuelField;

    /**
     * Command labeled as "Back".
     */
    private Command backCommand;
    
    /**
     * Command labeled as "Car".
     */
    private Command carCommand;
    
    /**
     * Command labeled as "Help".
     * Used when work is started.
     */
    private Command startHelpCommand;
    
    /**
     * Command labeled as "Help" as well.
     * Used when work is ended.
     */
    private Command endHelpCommand;

    /**
     * Command labeled as "Save".
     */
    private Command saveCommand;
    
    /**
     * The current selected car, if there is one
     */
    private CarRecord selectedLorry;
    
    /** 
     * The previous work, if any
     */
    private WorkRecord previousRecord;
    
    /**
     * The current work being created
     */
    private WorkRecord currentRecord;
    
    /**
     * Application controller.
     */
    private AppController controller;
    
    /**
     * Constructor.
     * @param appController Application controller.
     */
    public WorkForm(final AppController appController) {
        // The title is only a placeholder. showWork always replaces it with the start or end title
        // before the form is shown.
        super(Localizer.get("TTL_LOAD"));
        controller = appController;
        selectedLorry = null;
        previousRecord = null;
        currentRecord = null;
        // Mode stays 0 until showWork runs. validateInput rejects any mode other than 9 or 10, so
        // Save does nothing useful before then.
        mode = 0;

        routeField = new TextField(Localizer.get("LBL_DRIVE_ROUTE"), null, 128, TextField.ANY);
        purposeField = new TextField(Localizer.get("LBL_DRIVE_PURPOSE"), null, 128, TextField.ANY);
        // Numeric fields hold at most 8 characters, so Integer.parseInt can never exceed int range
        // here. An empty field throws NumberFormatException, and validateInput catches it.
        startReadoutField = new TextField(Localizer.get("LBL_START_READOUT"), null, 8, TextField.NUMERIC);
        jobField = new TextField(Localizer.get("LBL_JOB"), null, 64, TextField.ANY);
        endReadoutField = new TextField(Localizer.get("LBL_END_READOUT"), null, 8, TextField.NUMERIC);
        fuelField = new TextField(Localizer.get("LBL_FUEL_CONSUMPTION"), null, 8, TextField.NUMERIC);

        saveCommand = new Command(Localizer.get("CMD_SAVE"), Command.SCREEN, 1);
        carCommand = new Command(Localizer.get("CMD_CAR"), Command.SCREEN, 2);
        // Start help and end help are separate Command objects with the same label, because
        // commandAction tells them apart by identity and not by label.
        startHelpCommand = new Command(Localizer.get("CMD_HELP"), Command.HELP, 3);
        endHelpCommand = new Command(Localizer.get("CMD_HELP"), Command.HELP, 3);
        backCommand = new Command(Localizer.get("CMD_BACK"), Command.BACK, 1);

        // Only start help and Back are added here. showWork swaps the help command and adds Car
        // and Save to suit the mode.
        this.addCommand(startHelpCommand);
        this.addCommand(backCommand);

        this.setCommandListener(this);
    }

    /**
     * Sets at hand the work and previous work. Adapts the screen to show
     * work start or end work fields.
     * @param record Work-record being edited
     * @param workRecord Previous work-record
     * @param formMode Specifies if this is in end (10) or starting (9) mode
     */
    public final void showWork(
            final WorkRecord record,
            final WorkRecord workRecord,
            final byte formMode) {

        currentRecord = record;
        previousRecord = workRecord;
        mode = formMode;

        // The form is emptied first because the same TextField objects are appended again on every
        // call. MIDP throws IllegalStateException when appending an item that a container already
        // owns.
        clearFields();
        // Removing a command that is not present has no effect, so these calls are harmless on the
        // first use. Save is re-added last in both modes and is never re-added for any other mode.
        removeCommand(saveCommand);
        removeCommand(carCommand);

        // Both help commands are removed before one is added back, so exactly one help command is
        // present whatever the previous mode was.
        if (formMode == 9) {
            removeCommand(endHelpCommand);
            removeCommand(startHelpCommand);
            addCommand(carCommand);
            addCommand(startHelpCommand);

            StringBuffer buffer = new StringBuffer(Localizer.get("TTL_START_WORK"));
            buffer.append(" ");
            buffer.append(controller.getCarRegistration());

            setTitle(buffer.toString());
            jobField.setString(record.jobName);

            // Work type 1 asks for no job or readouts
            if (record.workType != 1) {
                // Prefill rule for the start readout. With no previous work, or a previous work on
                // another lorry, the selected lorry's readout is used, but only if that lorry is
                // the record's lorry. With the same lorry as before, the previous work's
                // carReadout is used. Nothing is prefilled while the start-readout setting is
                // off.
                if (workRecord == null || record.lorryId != workRecord.lorryId) {
                    if (selectedLorry != null
                            && record.lorryId == selectedLorry.carId
                            && controller.isStartReadoutEnabled()) {
                        startReadoutField.setString(new Integer(selectedLorry.readout).toString());
                    }
                } else {
                    if (controller.isStartReadoutEnabled()) {
                        startReadoutField.setString(new Integer(workRecord.carReadout).toString());
                    }
                }

                append(jobField);
                append(startReadoutField);
            }
            // Save is added after the fields so that it follows Car and help in the command set,
            // matching the end mode.
            addCommand(saveCommand);
        } else if (formMode == 10) {
            removeCommand(endHelpCommand);
            removeCommand(startHelpCommand);
            addCommand(endHelpCommand);

            StringBuffer buffer = new StringBuffer();
            buffer.append(Localizer.get("TTL_END_WORK"));

            // For work type 1 the end title also carries the car. The job name is appended
            // in every case.
            if (record.workType == 1) {
                buffer.append(" ");
                buffer.append(controller.getCarRegistration());
            }
            buffer.append(" ");
            buffer.append(record.jobName);

            setTitle(buffer.toString());

            // The purpose field is shared by both branches. Its label is set to LBL_REASON here
            // and set back to LBL_DRIVE_PURPOSE in the other branch, so neither branch keeps the
            // other's label.
            if (record.workType == 1) {
                routeField.setString("");
                purposeField.setLabel(Localizer.get("LBL_REASON"));
                purposeField.setString(record.note);

                append(purposeField);
            } else {
                // Prefill the end readout from this work's start readout
                // or from the previous work of the same lorry
                if (workRecord == null) {
                    endReadoutField.setString(new Integer(record.startReadout).toString());
                } else if (workRecord.lorryId == record.lorryId) {
                    endReadoutField.setString(new Integer(workRecord.carReadout).toString());
                } else if (selectedLorry != null
                        && record.lorryId == selectedLorry.carId
                        && controller.isStartReadoutEnabled()) {

                    endReadoutField.setString(new Integer(selectedLorry.readout).toString());
                }

                routeField.setString(record.route);
                purposeField.setLabel(Localizer.get("LBL_DRIVE_PURPOSE"));
                purposeField.setString(record.note);
                // Fuel is cleared on every show and never prefilled.
                fuelField.setString("");

                append(endReadoutField);
                // The fuel field is shown under the same setting that makes validateInput parse
                // it. While the setting is off, fuel is stored as 0.
                if (controller.isFuelEnabled()) {
                    append(fuelField);
                }

                append(routeField);
                append(purposeField);
            }

            addCommand(saveCommand);
        }

        // A lorry id of 0 means no lorry is set yet. Menu tab 4 is shown instead of the form, and
        // validateInput would refuse to save anyway.
        if (record.lorryId == 0) {
            controller.showMenuTab((byte) 4);
        } else {
            controller.showDisplayable(this);
        }
    }

    /**
     * Set lorry which is being used. Initializes values.
     * @param record Car-record.
     */
    public final void setLorry(final CarRecord record) {
        // Passing null clears the selection but leaves currentRecord.lorryId as it was.
        selectedLorry = record;

        if (record != null) {
            // Requires showWork to have run first. currentRecord is null until then, and a
            // non-null record would fail here.
            currentRecord.lorryId = record.carId;

            if (controller.isStartReadoutEnabled()) {
                startReadoutField.setString(new Integer(record.readout).toString());
            }
        }
    }

    /**
     * Refreshes the title when in starting mode.
     */
    public final void refreshTitle() {
        // Only the start title contains the car. The end title also holds the job name and
        // is left as it is.
        if (mode == 9) {
            StringBuffer buffer = new StringBuffer(Localizer.get("TTL_START_WORK"));
            buffer.append(" ");
            buffer.append(controller.getCarRegistration());

            setTitle(buffer.toString());
        }
    }

    /**
     * Handles commands.
     * @param command Command to be handled.
     * @param disp Displayable on which the command occurred.
     */
    public final void commandAction(final Command command, final Displayable disp) {
        if (command == backCommand) {
            // Back from start mode goes to the work list. From any other mode it goes to the route
            // form.
            if (mode == 9) {
                controller.showWorkList();
            } else {
                controller.showRouteForm();
            }
        } else if (command == saveCommand) {
            // validateInput also copies the field values into currentRecord, so the background
            // save works on the already updated record. If validation fails, its notice returns to
            // the form.
            if (validateInput()) {
                startSaveInBackground();
            }
        } else if (command == carCommand) {
            controller.showMenuTab((byte) 4);
        } else if (command == startHelpCommand) {
            controller.showHelp(Localizer.get("TTL_START_WORK"), Localizer.get("HLP_START_WORK"), this);
        } else if (command == endHelpCommand) {
            controller.showHelp(Localizer.get("TTL_END_WORK"), Localizer.get("HLP_END_WORK"), this);
        } else {
            controller.handleCommand(command);
        }
    }

    /**
     * Runs saving in a background thread.
     */
    private void startSaveInBackground() {
        // Storage I/O runs off the UI thread so that commandAction returns at once.
        Thread saveThread = new Thread() {
           public void run() {
               runSave(WorkForm.this);
           }
        };

        saveThread.start();
    }

    /**
     * Saves the work depending on the form's mode.
     */
    private void save() {
        // The progress form is shown while saving. On IOException the error alert returns to this
        // form, so the entered values are still there.
        controller.showProgressForm();

        try {
            if (mode == 9) {
                currentRecord.lorryId = controller.getCarId();

                Vector tasks = controller.startWork(currentRecord);

                controller.showRoutes(tasks);
            } else if (mode == 10) {
                // End mode writes the record before the work list is shown. If the write throws,
                // the list is not shown.
                controller.endWork(currentRecord);
                controller.showWorkList();
            }
        } catch (IOException ioe) {
            controller.showErrorAlert(ioe.getMessage(), this);
        }
    }

    /**
     * Clears screen from previous objects.
     */
    private void clearFields() {
        // Items are deleted from the last index down so the remaining indices stay valid. An empty
        // form skips the loop.
        int idx = this.size();

        while (idx-- > 0) {
            this.delete(idx);
        }
    }

    /**
     * Validates input.
     * @return True, if input was valid, false otherwise.
     */
    private boolean validateInput() {
        // A lorry must be set in both modes, and this is checked before anything else.
        if (currentRecord.lorryId == 0) {
            controller.showInfoAlert(Localizer.get("INFO_LORRY_NOT_SET"), this);
            return false;
        }

        int startReadout;
        int endReadout;
        int fuelConsumption;

        if (mode == 9) {
            // Work type 1 asks for no readout and stores 0 as its start readout.
            startReadout = 0;
            
            if (currentRecord.workType != 1) {
                if (jobField.getString().trim().length() == 0) {
                    controller.showInfoAlert(Localizer.get("INFO_JOB"), this);
                    return false;
                }

                try {
                    // Surrounding blanks are trimmed. An empty or non-numeric value is reported as
                    // an invalid start readout.
                    startReadout = Integer.parseInt(startReadoutField.getString().trim());
                } catch (NumberFormatException nfe) {
                    controller.showInfoAlert(Localizer.get("INFO_START_READOUT"), this);
                    return false;
                }

                // The start readout may equal but not fall below the last known readout: the
                // previous work's end readout when the lorry is unchanged, otherwise the selected
                // lorry's readout. With an end readout of 1200, 1199 is rejected and 1200 is
                // accepted. If the selected lorry is not the record's lorry, there is no lower
                // bound.
                if (previousRecord == null || currentRecord.lorryId != previousRecord.lorryId) {
                    // not the same lorry as the last work, check against the lorry's readout
                    if (selectedLorry != null && selectedLorry.carId == currentRecord.lorryId) {
                        if (startReadout < selectedLorry.readout) {
                            StringBuffer buffer = new StringBuffer();
                            buffer.append(Localizer.get("INFO_START_READOUT1"));
                            buffer.append(" ");
                            buffer.append(selectedLorry.readout);
                            buffer.append(".");

                            controller.showInfoAlert(buffer.toString(), this);
                            return false;
                        }
                    }
                } else {
                    // this is the same lorry as previous time, check readouts
                    if (startReadout < previousRecord.endReadout) {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(Localizer.get("INFO_START_READOUT1"));
                        buffer.append(" ");
                        buffer.append(previousRecord.endReadout);
                        buffer.append(".");

                        controller.showInfoAlert(buffer.toString(), this);
                        return false;
                    }
                }
            }

            // Fields are written only after every check has passed, so a rejected input leaves
            // currentRecord unchanged.
            currentRecord.year = controller.getCurrentYear();
            currentRecord.driverId = controller.getDriverId();
            currentRecord.lorryId = controller.getCarId();
            currentRecord.setJobName(jobField.getString().trim());
            currentRecord.startReadout = startReadout;
        } else if (mode == 10) {
            endReadout = 0;
            fuelConsumption = 0;

            // Readout and fuel are parsed only for work type 0. Any other type must have a
            // non-empty reason instead.
            if (currentRecord.workType == 0) {
                try {
                    endReadout = Integer.parseInt(endReadoutField.getString().trim());
                } catch (NumberFormatException nfe) {
                    controller.showInfoAlert(Localizer.get("INFO_END_READOUT"), this);
                    return false;
                }

                // The end readout must be strictly greater than the start. With a start of 1200,
                // an end of 1200 is rejected and 1201 is accepted.
                if (endReadout <= currentRecord.startReadout) {
                    StringBuffer buffer = new StringBuffer();

                    buffer.append(Localizer.get("INFO_END_READOUT2"));
                    buffer.append(" ");
                    buffer.append(currentRecord.startReadout);
                    buffer.append(".");

                    controller.showInfoAlert(buffer.toString(), this);
                    return false;
                }

                // While the fuel setting is off, the fuel field is ignored and fuelConsumption
                // stays 0.
                if (controller.isFuelEnabled()) {
                    try {
                        fuelConsumption = Integer.parseInt(fuelField.getString().trim());
                    } catch (NumberFormatException nfe) {
                        controller.showInfoAlert(Localizer.get("INFO_FUELL_CONSUMPTION"), this);
                        return false;
                    }
                }
            } else if (purposeField.getString().trim().length() == 0) {
                controller.showInfoAlert(Localizer.get("INFO_REASON"), this);
                return false;
            }

            // Types other than 0 store 0 for both the end readout and fuel.
            currentRecord.endReadout = endReadout;
            currentRecord.fuelConsumption = fuelConsumption;
            currentRecord.setRoute(routeField.getString().trim());
            currentRecord.setNote(purposeField.getString().trim());
        } else {
            // Mode 0, or any unknown mode, never validates.
            return false;
        }

        return true;
    }

    /**
     * Runs save in separate thread.
     * @param workForm Work-Form that is running save.
     */
    public static void runSave(final WorkForm workForm) {
        // This is the static entry point used by the save thread.
        workForm.save();
    }
}
