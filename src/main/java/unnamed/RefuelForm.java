/*
 * Collects one refuel entry for the chosen car: odometer readout, an amount per fuel type, service
 * station and place. open checks that a car is chosen, sets the title and starts a thread. That
 * thread loads the fuel types, cached or fetched when the cache is empty or from another year,
 * then the latest refuel, before showing the form. Save validates the fields, builds a pending
 * record and stores it on a second thread, going to the main menu on success. lastRefuel feeds the
 * readout check, the prefilled readout and the previous-refuel view.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class RefuelForm extends Form implements CommandListener {
    private Command backCommand;
    private Command exitCommand;
    private Command helpCommand;
    private Command saveCommand;
    private Command previousCommand;
    private TextField serviceStationField;
    private TextField[] amountFields;
    private TextField readoutField;
    private TextField placeField;
    /**
     * Static, and cleared in each constructor, so once loaded the fuel types are shared across
     * opens of this form. loadFuelTypes skips loading while it is non-null.
     */
    private static FuelType[] fuelTypes = null;
    /**
     * First refuel fetched for this car and year, or null when none came back. It drives the
     * readout check and the previous-refuel command.
     */
    private FuelRecord lastRefuel;
    /**
     * Record built by submitRefuel on the UI thread and then read by the save thread.
     */
    private FuelRecord pendingRefuel;
    private AppController controller;

    public RefuelForm(AppController controller) {
        super(Localizer.get("TTL_FILLING_UP"));

        this.controller = controller;

        fuelTypes = null;

        saveCommand = new Command(Localizer.get("CMD_SAVE"), Command.SCREEN, 1);
        // Not added here. loadLastRefuel adds it only once an earlier refuel is found.
        previousCommand = new Command(Localizer.get("CMD_VIEW_PREVIOUS_FILLING_UP"), Command.SCREEN, 2);
        helpCommand = new Command(Localizer.get("CMD_HELP"), Command.HELP, 4);
        exitCommand = new Command(Localizer.get("CMD_EXIT"), Command.EXIT, 5);
        backCommand = new Command(Localizer.get("CMD_BACK"), Command.BACK, 1);

        this.addCommand(saveCommand);
        this.addCommand(helpCommand);
        this.addCommand(exitCommand);
        this.addCommand(backCommand);

        this.setCommandListener(this);
    }

    public final void open() {
        int carId = controller.getCarId();
        // A car id of 0 means no car is chosen. The form is not shown, and menu tab 2 opens
        // instead.
        if(carId == 0) {
            controller.showErrorAlert("Autoa ei valittu.", controller.mainMenu);
            controller.showMenuTab((byte)2);
            return;
        }

        updateTitle();
        lastRefuel = null;
        pendingRefuel = null;

        // Loading runs off the UI thread because it may read storage and fetch from the
        // controller. The thread shows a progress form first, then either this form or an alert.
        Thread thread = new Thread() { public final void run() { loadInBackground(RefuelForm.this); } };
        thread.start();
    }

    public final void commandAction(Command command, Displayable displayable) {
        if(command == backCommand) {
            controller.showMainMenu();
            return;
        }

        if (command == saveCommand) {
            // submitRefuel parses the readout without catching errors, so it relies on
            // validateInput having accepted it first.
            if (!validateInput()) return;
            submitRefuel();
        } else if(command == previousCommand) showLastRefuel();
        else if(command == helpCommand) controller.showHelp(Localizer.get("TTL_FILLING_UP"), Localizer.get("HLP_FILLING_UP"), this);
        else controller.handleCommand(command);
    }

    private void reloadData() {
        controller.showProgressForm();
        // Removed first so the command stays hidden unless this load finds an earlier refuel.
        removeCommand(previousCommand);
        lastRefuel = null;

        loadFuelTypes();
        // Without fuel types the form is not shown; the failed fetch's notice returns to the menu.
        if (fuelTypes != null) loadLastRefuel();
    }

    private void loadFuelTypes() {
        if(fuelTypes != null) return;

        try {
            fuelTypes = controller.loadCachedFuelTypes();

            // The cache is kept only when it is non-empty and its first entry's year is the
            // current year. For example, a cache from the previous year is fetched again and
            // saved.
            if (fuelTypes.length == 0)
                fuelTypes = controller.fetchFuelTypes(controller.getCurrentYear());
            else if (fuelTypes[0].year != controller.getCurrentYear())
                fuelTypes = controller.fetchFuelTypes(controller.getCurrentYear());
            else return;

            // Reached only after a fetch, so a cache that is still valid is never rewritten. On an
            // IOException the types are reset to null, so the next load retries.
            controller.saveFuelTypes(fuelTypes);
        } catch(IOException e) { fuelTypes = null; controller.showErrorAlert(e.getMessage(), controller.mainMenu); }
    }

    private void loadLastRefuel() {
        FuelRecord[] refuels;

        try {
            createFields();
            // Only the first returned refuel is kept. A null or empty result leaves the form
            // without a previous refuel and without its command.
            if((refuels = controller.fetchRefuels(controller.getCurrentYear(), controller.getCarId())) != null && refuels.length > 0) {
                lastRefuel = refuels[0];
                addCommand(previousCommand);
                // The readout is prefilled only when that setting is on, and it comes from
                // carReadout, while validation compares against readout.
                if(controller.isRefuelReadoutEnabled()) readoutField.setString(new Integer(lastRefuel.carReadout).toString());
            }

            // Shown even when there is no earlier refuel. A fetch error instead shows an alert
            // that returns to this form.
            controller.showDisplayable(this);
        } catch(IOException e) { controller.showErrorAlert(e.getMessage(), this); }
    }

    private void createFields() {
        serviceStationField = new TextField(Localizer.get("LBL_SERVICE_STATION"), null, 32, TextField.ANY);
        readoutField = new TextField(Localizer.get("LBL_READOUT"), null, 8, TextField.NUMERIC);

        // One amount field per fuel type, at the same index as in fuelTypes, for the first four: a
        // refuel holds four. Three digits allow at most 999.
        amountFields = new TextField[Math.min(fuelTypes.length, 4)];
        for (int i = 0; i < amountFields.length; i++) {
            FuelType type = fuelTypes[i];
            amountFields[i] = new TextField(new StringBuffer().append(type.fuel).append(" ").append(Localizer.get("LBL_AMOUNT")).toString(), null, 3, TextField.NUMERIC);
        }

        placeField = new TextField(Localizer.get("LBL_PLACE"), null, 32, TextField.ANY);
        this.append(readoutField);

        for(int i = 0; i < amountFields.length; i++) this.append(amountFields[i]);

        this.append(serviceStationField);
        this.append(placeField);

        readoutField.setString("");
        for(int i = 0; i < amountFields.length; i++) amountFields[i].setString("");
        serviceStationField.setString("");
        placeField.setString("");
    }

    private void submitRefuel() {
        pendingRefuel = new FuelRecord();
        pendingRefuel.year = controller.getCurrentYear();
        pendingRefuel.vehicleId = controller.getCarId();
        pendingRefuel.driverId = controller.getDriverId();
        pendingRefuel.readout = Integer.parseInt(readoutField.getString().trim());

        // Both arrays always hold four slots. With two fuel types, slots 2 and 3 keep amount 0 and
        // fuel type id 0.
        int[] amounts = new int[4];
        int[] fuelTypeIds = new int[4];
        for(int i = 0; i < amountFields.length; i++) {
            int amount = 0;
            // A blank field stores an amount of 0 for that fuel type.
            if(amountFields[i].getString() != null && amountFields[i].getString().length() > 0)
                amount = Integer.parseInt(amountFields[i].getString().trim());

            int fuelType = fuelTypes[i].id;

            amounts[i] = amount;
            fuelTypeIds[i] = fuelType;

        }

        pendingRefuel.amounts = amounts;
        pendingRefuel.fuelTypeIds = fuelTypeIds;
        pendingRefuel.setServiceStation(serviceStationField.getString().trim());
        pendingRefuel.setPlace(placeField.getString().trim());

        // Saving also runs on its own thread. On failure saveRefuel shows an alert that returns to
        // this form, with its input kept.
        Thread thread = new Thread() { public final void run() { saveInBackground(RefuelForm.this); } };
        thread.start();
    }

    private void saveRefuel() {
        controller.showProgressForm();

        try {
            controller.saveRefuel(pendingRefuel);
            controller.showMainMenu();
        } catch(IOException e) { controller.showErrorAlert(e.getMessage(), this); }
    }

    private void updateTitle() {
        StringBuffer buffer = new StringBuffer(Localizer.get("TTL_FILLING_UP"));
        buffer.append(" ");
        // The title reads as the localized title, a space, then the stored registration.
        buffer.append(controller.getCarRegistration());

        this.setTitle(buffer.toString());
    }

    private boolean validateInput() {
        int newReadout = 0;
        try { newReadout = Integer.parseInt(readoutField.getString().trim()); }
        catch(NumberFormatException e) { controller.showInfoAlert(Localizer.get("INFO_READOUT"), this); return false; }

        // A new readout must be strictly greater than the last one: with a previous 1200, 1200 is
        // rejected and 1201 passes.
        if(lastRefuel != null && newReadout <= lastRefuel.readout) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append(Localizer.get("INFO_READOUT2"));
            buffer.append(" ");
            buffer.append(lastRefuel.readout);
            buffer.append(".");
            controller.showInfoAlert(buffer.toString(), this);
            return false;
        } else {

            int amount = 0;
            // at least one amount field must hold a valid quantity
            boolean amountOk = amountFields.length == 0;
            for(int i = 0; i < amountFields.length; i++) {
                try {
                    amount = Integer.parseInt(amountFields[i].getString().trim());
                    // The accepted range is 1 to 1000. Fields that do not parse are skipped, not
                    // rejected, so "5" in one field with the others blank passes.
                    if (amount <= 1000 && amount > 0) amountOk = true;
                } catch(Exception e) { }
            }

            if(!amountOk) {
                controller.showInfoAlert(Localizer.get("INFO_QUANTITY"), this);
                return false;
            }

            if (serviceStationField.getString().trim().length() == 0) {
                controller.showInfoAlert(Localizer.get("INFO_SERVICE_STATION"), this);
                return false;
            }
            if (placeField.getString().trim().length() == 0) {
                controller.showInfoAlert(Localizer.get("INFO_PLACE"), this);
                return false;
            }
        }
        return true;
    }

    private void showLastRefuel() {
        // Nothing is shown until a previous refuel has been loaded.
        if (lastRefuel == null) return;

        StringBuffer buffer = new StringBuffer();
        buffer.append(Localizer.get("LBL_FILLING_UP_TIME"));
        buffer.append("\n");
        buffer.append(controller.formatTime(lastRefuel.date));
        buffer.append("\n");
        buffer.append(Localizer.get("LBL_READOUT"));
        buffer.append("\n");
        buffer.append(lastRefuel.readout);
        buffer.append("\n");
        // Only slots with a non-empty fuel name are listed, each as a fuel label, the name, an
        // amount label and the amount on separate lines.
        for (int i = 0; i < lastRefuel.amounts.length; i++) {
            String fuel = lastRefuel.fuelNames[i];
            int amount = lastRefuel.amounts[i];

            if (fuel != null && fuel.length() > 0) {
                buffer.append(Localizer.get("LBL_FUEL"));
                buffer.append("\n");
                buffer.append(fuel);
                buffer.append("\n");
                buffer.append(Localizer.get("LBL_AMOUNT"));
                buffer.append("\n");
                buffer.append(amount);
                buffer.append("\n");
            }
        }
        buffer.append(Localizer.get("LBL_SERVICE_STATION"));
        buffer.append("\n");
        buffer.append(lastRefuel.serviceStation);
        buffer.append("\n");
        buffer.append(Localizer.get("LBL_PLACE"));
        buffer.append("\n");
        buffer.append(lastRefuel.place);

        // Reuses the help form, whose close command returns to this form.
        controller.showHelp(Localizer.get("TTL_PREVIOUS_FILLING_UP"), buffer.toString(), this);
    }

    /**
     * Static entry points run by the threads started in open and submitRefuel.
     */
    public static void loadInBackground(RefuelForm refuelForm) {
        refuelForm.reloadData();
    }

    public static void saveInBackground(RefuelForm form) {
        form.saveRefuel();
    }
}
