package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * LoginForm implements a form for entering a login name and password.
 */
public final class LoginForm extends Form implements CommandListener {

    private AppController controller;
    private Command okCommand;
    private Command settingsCommand;
    private Command cancelCommand;
    private Command helpCommand;
    private String userName;
    private String password;
    private TextField userNameField;
    private TextField passwordField;
    public UserInfo loginResult;

    /**
     * Creates a new login form.
     *
     * @param controller framework controller.
     */
    public LoginForm(final AppController controller) {
        super(Localizer.get("TTL_LOGIN"));
        this.controller = controller;
        userName = null;
        password = null;
        // Both fields accept at most 8 characters; the password field allows digits only and is
        // masked.
        userNameField = new TextField(
            Localizer.get("LBL_USER_NAME"),
            null,
            8,
            TextField.ANY
        );
        passwordField = new TextField(
            Localizer.get("LBL_PASSWORD"),
            null,
            8,
            TextField.NUMERIC | TextField.PASSWORD
        );
        append(userNameField);
        append(passwordField);
        okCommand = new Command(
            Localizer.get("CMD_OK"),
            Command.SCREEN,
            1
        );
        settingsCommand = new Command(
            Localizer.get("CMD_SETTINGS"),
            Command.SCREEN,
            2
        );
        helpCommand = new Command(
            Localizer.get("CMD_HELP"),
            Command.HELP,
            3
        );
        cancelCommand = new Command(
            Localizer.get("CMD_CANCEL"),
            Command.CANCEL,
            1
        );
        addCommand(okCommand);
        addCommand(settingsCommand);
        addCommand(helpCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    /**
     * Shows the login form.
     */
    public final void show() {
        userNameField.setString(controller.getUserName());
        passwordField.setString("");
        controller.showDisplayable(this);
    }

    /**
     * Carries out given command in this login form.
     *
     * @param command command to be carried out.
     * @param displayable displayable object receiving the command.
     */
    public final void commandAction(final Command command,
        final Displayable displayable)
    {
        if (command == okCommand) {
            if (validateInput()) {
                Thread thread = null;
                // Credentials are saved before the login attempt, so they persist even when the
                // login returns null or fails.
                Settings settings = controller.getSettings();
                settings.userName = this.userName;
                settings.password = this.password;
                controller.saveSettings(settings);
                // Login runs on its own thread so network I/O does not block the command callback.
                thread = new Thread() {
                    public void run() {
                        attemptLogin();
                    }
                };
                thread.start();
            }
        } else if (command == helpCommand) {
            controller.showHelp(Localizer.get("TTL_LOGIN"),
                Localizer.get("HLP_LOGIN"), this);
        } else if (command == cancelCommand) {
            controller.exitApp();
        } else if (command == settingsCommand) {
            controller.showSettings();
        } else {
            controller.handleCommand(command);
        }
    }

    /**
     * Logs in with the entered user name and password.
     */
    private void attemptLogin() {
        // The progress form is made current before the blocking login call.
        controller.showProgressForm();
        try {
            loginResult = controller.login(userName, password);
            if (loginResult != null) {
                // The synchronize wizard starts on its own thread and runs alongside the remaining
                // steps here.
                startSync();
                int carId = controller.getCarId();
                // If the server year differs from the stored one, or getCarId is zero,
                // year, car id and registration number are reset before the driver id is set.
                if (controller.getCurrentYear() != loginResult.yearId ||
                    carId == 0)
                {
                    controller.setCurrentYear(loginResult.yearId);
                    controller.setCarId(0);
                    controller.setCarRegistration("");
                }
                controller.setDriverId(loginResult.userId);
                controller.setSyncEnabled(true);
                controller.refreshMainMenu(false, null);

                // If no feature is enabled, display info about the mobile
                // settings.
                if (!controller.isWorkEnabled() &&
                    !controller.isRefuelEnabled() &&
                    !controller.isServiceEnabled())
                {
                    // Shown when work, refuel and service are all off; the branches are
                    // exclusive, so the later ones are then skipped.
                    controller.showInfoAlert(
                        Localizer.get("INFO_MOBILE_SETTINGS"),
                        controller.mainMenu
                    );
                }
                else if (!controller.getAppVersion().equals(controller.getNewestVersion().trim()) && (controller.getNewestVersion().trim().length() > 0) && controller.getVersionFlag().equals("0")) {
                    // Reached when getNewestVersion is nonblank after trimming and differs from
                    // getAppVersion, with getVersionFlag equal to "0"; the next branch does the same
                    // for "1".
                    controller.showInfoAlert(
                        Localizer.get("INFO_CLIENT_VERSION") + " " + controller.getNewestVersion() ,this);
                }
                else if (!controller.getAppVersion().equals(controller.getNewestVersion().trim()) && (controller.getNewestVersion().trim().length() > 0) && controller.getVersionFlag().equals("1")) {
                    controller.showInfoAlert(
                        Localizer.get("INFO_CLIENT_VERSION") + " " + controller.getNewestVersion() ,this);
                } else if (controller.isWorkEnabled()) {
                    // Record fetching starts only when no alert above was shown.
                    startFetch();
                } else {
                    controller.showMainMenu();
                }
            } else {
                // A null result shows an info alert with this form as the return screen.
                controller.showInfoAlert(Localizer.get("INFO_LOGING"), this);
            }
        } catch (IOException error) {
            controller.showErrorAlert(error.getMessage(), this);
        }
    }

    /**
     * Starts synchronize wizard.
     */
    private void startSync() {
        Thread thread = null;
        thread = new Thread() {
            public void run() {
                controller.createTrackingManager();
            }
        };
        thread.start();
    }

    /**
     * Validates user input for required fields.
     *
     * @return true if all fields are filled, false otherwise.
     */
    private boolean validateInput() {
        // User names are trimmed and upper-cased, so " abc " is sent as "ABC"; passwords are only
        // trimmed. Whitespace-only input counts as empty.
        userName = userNameField.getString().trim().toUpperCase();
        if (userName.length() == 0) {
            controller.showInfoAlert(Localizer.get("INFO_USER_NAME"), this);
            return false;
        }
        password = passwordField.getString().trim();
        if (password.length() == 0) {
            controller.showInfoAlert(Localizer.get("INFO_PASSWORD"), this);
            return false;
        }
        return true;
    }

    /**
     * Starts fetching records from the server in a separate thread.
     */
    private void startFetch() {
        Thread thread = null;
        thread = new Thread() {
            public void run() {
                fetchAndRoute();
            }
        };
        thread.start();
    }

    /**
     * Fetches records from the server and directs the flow depending on
     * the state of the fetched records.
     */
    private void fetchAndRoute() {
        try {
            Vector records = controller.fetchShiftState(
                controller.getCurrentYear(),
                controller.getDriverId(),
                controller.getCarId()
            );
            // An empty result changes no screen.
            if (records.size() > 0) {
                // A non-empty result must start with a SessionRecord followed by two WorkRecords,
                // because elements 0, 1 and 2 are cast without checks.
                SessionRecord journey = (SessionRecord) records.elementAt(0);
                WorkRecord work = (WorkRecord) records.elementAt(1);
                // Every Profile in the list is assigned in turn, so the last one remains as the
                // profile.
                for (int i = 0; i < records.size(); i++) {
                    Object record = records.elementAt(i);
                    if (record instanceof Profile) {
                        controller.routeScreen.profile =
                            (Profile) record;
                    }
                }
                controller.setShiftInfo(
                    journey,
                    (WorkRecord) records.elementAt(2)
                );
                // No session id opens a new item, a session without a work id opens an item for
                // that session, and otherwise the routes are listed.
                if (journey.id == 0) {
                    controller.refreshMainMenu(true, null);
                } else if (work.workId == 0) {
                    controller.refreshMainMenu(true, journey);
                } else {
                    controller.showRoutes(records);
                }
            }
        } catch (IOException error) {
            controller.showErrorAlert(error.getMessage(), this);
        }
    }
}
