/*
 * Lets the driver enter a service report for the current car. When no car is chosen, show sends
 * the user to menu tab 3. Otherwise it starts loadPrevious on a new thread, which clears the
 * fields, fetches stored reports and keeps the first as lastService before showing the form.
 * Saving needs validateInput to pass. startSave then builds newService from the fields, and doSave
 * sends it on another thread. lastService is shared by validateInput, which requires a higher
 * readout, and showPrevious, which displays it.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * ServiceForm implements a form for entering service reports.
 */
public final class ServiceForm extends Form implements CommandListener {

    private AppController controller;
    private Command backCommand;
    private Command exitCommand;
    private Command carCommand;
    private Command previousCommand;
    private Command saveCommand;
    private Command helpCommand;
    private DateField dateField;
    private TextField garageField;
    private TextField readoutField;
    private TextField placeField;
    private TextField descriptionField;
    /**
     * First report returned by fetchReports, or null when there was none. It is reset on every
     * load.
     */
    private ServiceRecord lastService;
    /**
     * Filled by startSave on the command thread and read by doSave on its own thread.
     */
    private ServiceRecord newService;

    /**
     * Constructs a new form type used for entering service reports.
     *
     * @param controller form controller.
     */
    public ServiceForm(final AppController controller) {
        // previousCommand is created but not added here; loadPrevious adds it only when a stored
        // report exists.
        super(Localizer.get("TTL_SERVICE"));
        this.controller = controller;
        dateField = new DateField(
            Localizer.get("LBL_SERVICE_DATE"),
            DateField.DATE
        );
        garageField = new TextField(
            Localizer.get("LBL_GARAGE"),
            null,
            32,
            TextField.ANY
        );
        readoutField = new TextField(
            Localizer.get("LBL_READOUT"),
            null,
            8,
            TextField.NUMERIC
        );
        placeField = new TextField(
            Localizer.get("LBL_PLACE"),
            null,
            32,
            TextField.ANY
        );
        descriptionField = new TextField(
            Localizer.get("LBL_SELITE"),
            null,
            128,
            TextField.ANY
        );
        saveCommand = new Command(
            Localizer.get("CMD_SAVE"),
            Command.SCREEN,
            1
        );
        previousCommand = new Command(
            Localizer.get("CMD_VIEW_PREVIOUS_SERVICE"),
            Command.SCREEN,
            2
        );
        carCommand = new Command(
            Localizer.get("CMD_CAR"),
            Command.SCREEN,
            3
        );
        helpCommand = new Command(
            Localizer.get("CMD_HELP"),
            Command.HELP,
            4
        );
        exitCommand = new Command(
            Localizer.get("CMD_EXIT"),
            Command.EXIT,
            5
        );
        backCommand = new Command(
            Localizer.get("CMD_BACK"),
            Command.BACK,
            1
        );
        // Append order sets the screen order: date, readout, garage, place, description. This
        // differs from the order the fields are created in.
        append(dateField);
        append(readoutField);
        append(garageField);
        append(placeField);
        append(descriptionField);
        addCommand(saveCommand);
        addCommand(carCommand);
        addCommand(helpCommand);
        addCommand(exitCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Shows this service form.
     */
    public final void show() {
        // With getCarId zero, menu tab 3 is shown instead of loading. This is the same tab
        // carCommand opens.
        int carId = controller.getCarId();
        if (carId == 0) {
            controller.showMenuTab((byte) 3);
        } else {
            Thread thread = null;
            // loadPrevious runs on a new thread, so fetchReports and the progress screen are not
            // handled on the calling thread.
            thread = new Thread() {
                public void run() {
                    loadPrevious();
                }
            };
            thread.start();
        }
    }

    /**
     * Carries out given command in this form.
     *
     * @param command command to be carried out.
     * @param displayable displayable object receiving the command.
     */
    public final void commandAction(final Command command,
        final Displayable displayable)
    {
        // Back leaves without saving, and the entered values stay in the fields until the next
        // load clears them.
        if (command == backCommand) {
            controller.showMainMenu();
        } else if (command == saveCommand) {
            // startSave parses the readout again without a guard, so it relies on validateInput
            // having accepted the same text first.
            if (validateInput()) {
                startSave();
            }
        } else if (command == previousCommand) {
            showPrevious();
        } else if (command == carCommand) {
            controller.showMenuTab((byte) 3);
        } else if (command == helpCommand) {
            controller.showHelp(
                Localizer.get("TTL_SERVICE"),
                Localizer.get("HLP_SERVICE"),
                this
            );
        } else {
            controller.handleCommand(command);
        }
    }

    /**
     * Loads previously stored service report
     */
    private void loadPrevious() {
        controller.showProgressForm();
        updateTitle();
        // Clearing both reports keeps a report from an earlier car out of validateInput and
        // showPrevious.
        lastService = null;
        newService = null;
        Date today = new Date();
        dateField.setDate(today);
        readoutField.setString("");
        garageField.setString("");
        placeField.setString("");
        descriptionField.setString("");
        // The command is removed first so that it is present only when this load finds a report.
        removeCommand(previousCommand);
        try {
            // Get previously stored service reports.
            ServiceRecord[] services = controller.fetchReports(
                controller.getCurrentYear(),
                controller.getCarId()
            );
            // The first array element is treated as the previous service. An empty array leaves
            // lastService null, which skips the mileage check.
            if (services.length > 0) {
                lastService = services[0];
                addCommand(previousCommand);
                if (controller.isServiceReadoutEnabled()) {
                    // The prefill uses carReadout, while validateInput compares against mileage.
                    readoutField.setString(
                        new Integer(lastService.carReadout).toString()
                    );
                }
            }
            // The form is shown only after a successful fetch. On IOException the error alert is
            // shown with this form passed along instead.
            controller.showDisplayable(this);
        } catch (IOException error) {
            controller.showErrorAlert(error.getMessage(), this);
        }
    }

    /**
     * Initiates saving in a separate thread.
     */
    private void startSave() {
        newService = new ServiceRecord();
        newService.year = controller.getCurrentYear();
        newService.carId = controller.getCarId();
        newService.driverId = controller.getDriverId();
        // Stored as milliseconds from getTime.
        newService.date = dateField.getDate().getTime();
        // This parse repeats the one validateInput has just done on the same trimmed text.
        newService.mileage = Integer.parseInt(readoutField.getString().trim());
        newService.setGarage(garageField.getString().trim());
        newService.setPlace(placeField.getString().trim());
        newService.setDescription(descriptionField.getString().trim());
        Thread thread = null;
        thread = new Thread() {
            public void run() {
                doSave();
            }
        };
        thread.start();
    }

    /**
     * Invoked when a service report must be saved.
     */
    private void doSave() {
        // The main menu appears only after saveReport returns. On IOException the error alert gets
        // this form, and the fields are left as typed.
        controller.showProgressForm();
        try {
            controller.saveReport(newService);
            controller.showMainMenu();
        } catch (IOException error) {
            controller.showErrorAlert(error.getMessage(), this);
        }
    }

    /**
     * Updates the service screen title.
     */
    private void updateTitle() {
        // Example: the TTL_SERVICE text, a space, then the registration from getCarRegistration.
        StringBuffer title = new StringBuffer(Localizer.get("TTL_SERVICE"));
        title.append(" ");
        title.append(controller.getCarRegistration());
        setTitle(title.toString());
    }

    /**
     * Validates input for required fields.
     *
     * @return true if everything has valid values, false otherwise.
     */
    private boolean validateInput() {
        // Checks run in order, and the first failing one shows its alert and returns false.
        int readout = 0;
        try {
            // An empty or non-numeric readout throws NumberFormatException here and fails with
            // INFO_READOUT.
            readout = Integer.parseInt(readoutField.getString().trim());
        } catch (NumberFormatException e) {
            controller.showInfoAlert(
                Localizer.get("INFO_READOUT"),
                this
            );
            return false;
        }
        if (lastService != null) {
            // Example: with last mileage 120000, entering 120000 fails and shows the INFO_READOUT2
            // text followed by " 120000.", while 120001 passes.
            if (readout <= lastService.mileage) {
                StringBuffer info = new StringBuffer();
                info.append(Localizer.get("INFO_READOUT2"));
                info.append(" ");
                info.append(lastService.mileage);
                info.append(".");
                controller.showInfoAlert(
                    info.toString(),
                    this
                );
                return false;
            }
        }
        // The garage, place and description fields must each be non-empty after trimming.
        if (garageField.getString().trim().length() == 0) {
            controller.showInfoAlert(
                Localizer.get("INFO_GARAGE"),
                this
            );
            return false;
        }
        if (placeField.getString().trim().length() == 0) {
            controller.showInfoAlert(
                Localizer.get("INFO_PLACE"),
                this
            );
            return false;
        }
        if (descriptionField.getString().trim().length() == 0) {
            controller.showInfoAlert(
                Localizer.get("INFO_DESCRIPTION"),
                this
            );
            return false;
        }
        return true;
    }

    /**
     * Shows the previous service.
     */
    private void showPrevious() {
        // Returns without a message when nothing was loaded. The command is only added once a
        // report exists.
        if (lastService == null) {
            return;
        }
        // Each label is followed by its value on the next line, with a newline between pairs.
        StringBuffer message = new StringBuffer();
        message.append(Localizer.get("LBL_SERVICE_DATE"));
        message.append("\n");
        message.append(TimeFormat.formatDate(lastService.date));
        message.append("\n");
        message.append(Localizer.get("LBL_READOUT"));
        message.append("\n");
        message.append(lastService.mileage);
        message.append("\n");
        message.append(Localizer.get("LBL_GARAGE"));
        message.append("\n");
        message.append(lastService.garage);
        message.append("\n");
        message.append(Localizer.get("LBL_PLACE"));
        message.append("\n");
        message.append(lastService.place);
        message.append("\n");
        message.append(Localizer.get("LBL_SELITE"));
        message.append("\n");
        message.append(lastService.description);
        // Displays the report on the help screen, passing this form along as the other help calls
        // do.
        controller.showHelp(Localizer.get("TTL_PREVIOUS_SERVICE"),
            message.toString(), this);
    }
}
