package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * List of cars. The tab it is opened for decides where choosing a car leads: 2 refuel, 3 service,
 * 4 transport work form, 5 other work.
 */
public final class CarListScreen extends List implements CommandListener {
    /**
     * Command labeled as "OK".
     */
    private Command okCommand;

    /**
     * Command labeled as "Back".
     */
    private Command backCommand;

    /**
     * Command labeled as "Refresh". When used, fetches the driver's cars.
     */
    private Command refreshCommand;

    /**
     * Cars shown in the list.
     */
    private CarRecord[] cars;

    /**
     * Tab the list was opened for.
     */
    private byte tab;

    /**
     * Application controller.
     */
    private AppController controller;

    /**
     * Constructor.
     * @param appController Application controller.
     */
    public CarListScreen(final AppController appController) {
        super(Localizer.get("TTL_CARS"), List.IMPLICIT);
        controller = appController;
        cars = null;

        okCommand = new Command(Localizer.get("CMD_OK"), Command.SCREEN, 1);
        refreshCommand = new Command(Localizer.get("CMD_REFRESH"), Command.SCREEN, 2);
        backCommand = new Command(Localizer.get("CMD_BACK"), Command.BACK, 1);

        this.addCommand(okCommand);
        this.addCommand(refreshCommand);
        this.addCommand(backCommand);

        this.setCommandListener(this);
    }

    /**
     * Loads the cars in the background and shows them.
     * @param selected Tab the list is opened for.
     */
    public final void startAction(final byte selected) {
        tab = selected;
        new Thread() {
            public void run() {
                loadCars(false);
            }
        }.start();
    }

    /**
     * Handles commands.
     * @param command Command to be handled.
     * @param disp Displayable on which the command occurred.
     */
    public final void commandAction(final Command command, final Displayable disp) {
        if (command == backCommand) {
            if (tab == 2 || tab == 3) {
                controller.showMainMenu();
            } else {
                controller.showWorkList();
            }
        } else if ((command == okCommand || command == List.SELECT_COMMAND) && size() > 0) {
            CarRecord car = cars[getSelectedIndex()];
            controller.setCarId(car.carId);
            controller.setCarRegistration(car.registrationNo);
            if (tab == 4) {
                controller.selectLorry(car);
            } else if (tab == 2) {
                controller.openRefuelForm();
            } else if (tab == 3) {
                controller.openServiceForm();
            } else if (tab == 5) {
                controller.refreshRoutes();
            }
        } else if (command == refreshCommand) {
            new Thread() {
                public void run() {
                    loadCars(true);
                }
            }.start();
        } else {
            controller.handleCommand(command);
        }
    }

    /**
     * Loads cached cars, fetching them when there are none or they are of another year; a refresh
     * fetches the driver's cars.
     * @param refresh True when the cars are fetched again.
     */
    private void loadCars(final boolean refresh) {
        try {
            if (refresh) {
                controller.showProgressForm();
                cars = controller.fetchLorries(controller.getDriverId());
                controller.saveLorries(cars);
            } else {
                cars = controller.loadCachedLorries();
                if (cars.length == 0 || cars[0].year != controller.getCurrentYear()) {
                    controller.showProgressForm();
                    cars = controller.fetchLorriesByYear(controller.getCurrentYear());
                    controller.saveLorries(cars);
                }
            }
            deleteAll();
            for (int idx = 0; idx < cars.length; idx++) {
                append(cars[idx].registrationNo, null);
            }
            controller.showDisplayable(this);
        } catch (IOException ioe) {
            controller.showErrorAlert(ioe.getMessage(), this);
        }
    }
}
