package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * List of trip profiles.
 */
public final class ProfileList extends List implements CommandListener {
    /**
     * Command labeled as "OK".
     */
    private Command okCommand;
    
    /**
     * Command labeled as "Back".
     */
    private Command backCommand;
    
    /**
     * Command labeled as "Refresh".
     * When used, fetches the profiles again.
     */
    private Command refreshCommand;

    /**
     * Command labeled as "Help".
     */
    private Command helpCommand;
    
    /**
     * Current work-record.
     */
    private WorkRecord currentRecord;
    
    /**
     * Previous work-record.
     */
    private WorkRecord previousRecord;
    
    /**
     * Profiles shown in profile list.
     */
    private Profile[] profiles;
    
    /**
     * Screen that will be returned in case that "Back"-operation was chosen.
     */
    private Displayable returnTo;    
    
    /**
     * Application controller.
     */
    private AppController controller;
    
    /**
     * Constructor.
     * @param appController Application controller.
     */
    public ProfileList(final AppController appController) {
        // This is an IMPLICIT list, so choosing an element fires List.SELECT_COMMAND, which is
        // handled the same way as OK.
        super(Localizer.get("TTL_PROFILES"), List.IMPLICIT);
        controller = appController;
        currentRecord = null;
        previousRecord = null;
        profiles = null;
        
        okCommand = new Command(Localizer.get("CMD_OK"), Command.SCREEN, 1);
        refreshCommand = new Command(Localizer.get("CMD_REFRESH_PROFILES"), Command.SCREEN, 2);
        helpCommand = new Command(Localizer.get("CMD_HELP"), Command.HELP, 3);
        backCommand = new Command(Localizer.get("CMD_BACK"), Command.BACK, 1);

        this.addCommand(okCommand);
        this.addCommand(refreshCommand);
        this.addCommand(helpCommand);
        this.addCommand(backCommand);

        this.setCommandListener(this);
    }

    /**
     * Shows profiles.
     * @param record Work-record being shown.
     * @param workRecord Previous work-record.
     * @param returnScreen Screen that will be returned if "Back" was pressed.
     */
    public final void showProfiles(
            final WorkRecord record,
            final WorkRecord workRecord,
            final Displayable returnScreen) {

        currentRecord = record;
        previousRecord = workRecord;
        returnTo = returnScreen;
        // Profiles are dropped on every call, so loadProfiles always reads the cache again instead
        // of reusing the previous array.
        profiles = null;

        Thread loadThread = new Thread() {
            public void run() {
                runLoad(ProfileList.this);
            }
        };

        loadThread.start();
    }

    /**
     * Handles commands.
     * @param command Command to be handled.
     * @param disp Displayable on which the command occurred.
     */
    public final void commandAction(final Command command, final Displayable disp) {
        if (command == backCommand) {
            controller.showDisplayable(returnTo);
        } else if (command == okCommand || command == List.SELECT_COMMAND) {
            // The list index maps directly onto the profiles array because fillList appends the
            // profiles in array order. With none listed (still loading, or none for the year)
            // nothing is picked.
            int selectedIndex = this.getSelectedIndex();
            if (profiles == null || selectedIndex < 0) {
                return;
            }
            Profile profile = profiles[selectedIndex];

            controller.showRouteEditor(profile,
                    currentRecord, previousRecord);
        } else if (command == refreshCommand) {
            refreshInBackground();
        } else if (command == helpCommand) {
            controller.showHelp(
                    this.getTitle(),
                    Localizer.get("HLP_CHOICEGROUP"),
                    this);
        } else {
            controller.handleCommand(command);
        }
    }

    /**
     * Refreshes profiles in background.
     */
    private void refreshInBackground() {
        Thread reloadThread = new Thread() {
            public void run() {
               runReload(ProfileList.this);
            }
        };

        reloadThread.start();
    }

    /**
     * Clears list screen from previous objects.
     */
    private void clearList() {
        // Entries are deleted from the end so that indices stay valid.
        int idx = this.size();

        while (idx-- > 0) {
            this.delete(idx);
        }
    }

    /**
     * Loads cached profiles, fetching them if there are none
     * or they are of another year.
     */
    private void loadProfiles() {
        // Because showProfiles resets profiles to null, this branch runs on every show.
        if (profiles == null) {
            try {
                profiles = controller.loadCachedProfiles();
                
                // Only the first cached profile's year is checked, so all cached profiles are
                // treated as belonging to one year. An empty cache, or a cache from another year,
                // is replaced by a fetch for the current year, and the result is saved.
                if (profiles.length == 0) {
                    profiles = controller.fetchProfiles(controller.getCurrentYear());
                    controller.saveProfiles(profiles);
                } else if (profiles[0].year != controller.getCurrentYear()) {
                    // Cached profiles are of different year. Get current
                    // year's profiles.

                    controller.showProgressForm();
                    profiles = controller.fetchProfiles(controller.getCurrentYear());
                    controller.saveProfiles(profiles);
                }

                // fillList also shows this list. An IOException shows an error alert over this
                // list instead.
                fillList();
            } catch (IOException ioe) {
                controller.showErrorAlert(ioe.getMessage(), this);
            }
        } else {
            controller.showDisplayable(this);
        }
    }

    /**
     * Fetches the profiles again.
     */
    private void reloadProfiles() {
        controller.showProgressForm();

        try {
            controller.showProgressForm();
            // Refresh always fetches again and overwrites the cache, whatever year is cached.
            profiles = controller.fetchProfiles(controller.getCurrentYear());
            controller.saveProfiles(profiles);
            fillList();
        } catch (IOException ioe) {
            controller.showErrorAlert(ioe.getMessage(), this);
        }
    }

    /**
     * Updates title.
     */
    private void updateTitle() {
        StringBuffer buffer = new StringBuffer(Localizer.get("TTL_PROFILES"));
        setTitle(buffer.toString());
    }

    /**
     * Fills list with the loaded profiles.
     */
    private void fillList() {
        updateTitle();
        clearList();

        // A null array still shows the list, cleared and empty.
        if (profiles == null) {
            controller.showDisplayable(this);
            return;
        }

        int length = profiles.length;

        if (length > 0) {
            for (int idx = 0; idx < length; idx++) {
                this.append(profiles[idx].profileName, null);
            }
        }
        controller.showDisplayable(this);
    }

    /**
     * Loads in a background thread.
     * @param profileList Profile-List that is loading.
     */
    public static void runLoad(final ProfileList profileList) {
        profileList.loadProfiles();
    }

    /**
     * Reloads in a background thread.
     * @param profileList Profile-List that is being reloaded.
     */
    public static void runReload(final ProfileList profileList) {
        profileList.reloadProfiles();
    }
}
