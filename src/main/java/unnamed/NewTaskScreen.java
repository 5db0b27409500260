package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.location.Coordinates;

/**
 * A single screen class that is used to start a new task for a given profile.
 * Lists all available predefined task types and links the new task to a
 * certain predefined task type.  <br />
 * The task also has a user customizable description.
 */
public final class NewTaskScreen extends List implements CommandListener {
    // The performing profile.

	private Profile profile;

    // Reference to the performing work.
    private WorkRecord job;

    // The task that is going to be added.
    private EntryRecord newTask;

    // The task that is currently running.
    private EntryRecord existingTask;

    // The description for the new task.
    private String filterText;

    // The predefined task options.
    private EventRecord options[];

    // A reference to the AppController.
    private AppController controller;

    private Command backCommand;

    private Command okCommand;

    private Command refreshCommand;

    private Command helpCommand;

    private Coordinates location;


    public NewTaskScreen(AppController controller) {
        super(Localizer.get("TTL_NEW_TASK"), List.IMPLICIT);
        this.controller = controller;
        job = null;
        newTask = null;
        existingTask = null;
        options = null;
        filterText = "";
        okCommand = new Command(Localizer.get("CMD_OK"), Command.SCREEN, 1);
        refreshCommand = new Command(Localizer.get("CMD_REFRESH_TASK"), Command.SCREEN, 2);
        helpCommand = new Command(Localizer.get("CMD_HELP"), Command.HELP, 3);
        backCommand = new Command(Localizer.get("CMD_BACK"), Command.BACK, 1);
        addCommand(okCommand);
        addCommand(refreshCommand);
        addCommand(helpCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Options are dropped on every open so loadOptions fetches them again. The fetch runs on its
     * own thread.
     */
    public final void open(Profile profile, WorkRecord job, EntryRecord existingTask) {
        this.job = job;
        this.existingTask = existingTask;
        this.profile = profile;
        filterText = "";
        options = null;

        new Thread() {
            public void run() {
                loadOptions();
            }
        }.start();
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            controller.showRouteForm();
        } else if (c == okCommand || c == List.SELECT_COMMAND) {
            // Picking an option with the selected flag shows a notice with its name instead of
            // starting a task. With no option listed (still loading, or none fits the job and
            // profile) nothing is picked.
            if ((options == null) || (getSelectedIndex() < 0)) {
                return;
            } else if (options[getSelectedIndex()].sel) {
                controller.showNotice(options[getSelectedIndex()].tap);
            } else {
                prepareTask();
            }
        } else if (c == refreshCommand) {
            startRefresh();
        } else if (c == helpCommand) {
            controller.showHelp(getTitle(),
                Localizer.get("HLP_CHOICEGROUP"), this);
        } else {
            // Delegate unhandled commands to the AppController.
            controller.handleCommand(c);
        }
    }

    /* (non-composite javadoc)
     * Reloads the task options in the background.
     */
    private void startRefresh() {
        new Thread() {
            public void run() {
                refreshOptions();
            }
        }.start();
    }

    /* (non-composite javadoc)
    * Sets the description entered by the user and prepares the task.
    * @param filter the string as inputed by the user.
    */
    public final void setFilter(String filter) {
        // Starts the task right away for the option currently selected, using the given
        // description.
        filterText = filter;
        prepareTask();
    }

    /* (non-composite javadoc)
     * Clears the list.
     */
    private void clearList() {
        int count = this.size();

        while (count-- > 0) {
            this.delete(count);
        }
    }


    /* (non-composite javadoc)
     * Loads the task options, fetching new ones when none are stored
     * or the stored ones belong to another year.
     */
    private void loadOptions() {
        // Stored options are used unless there are none or the first one's year differs from the
        // current year. In those cases they are fetched and saved again.
        if (options == null) {
            try {
                options = controller.loadCachedTaskTypes();

                if (options.length == 0) {
                    options = controller.fetchTaskTypes(controller.getCurrentYear());
                    controller.saveTaskTypes(options);
                } else if (options[0].yr != controller.getCurrentYear()) {
                    controller.showProgressForm();
                    options = controller.fetchTaskTypes(controller.getCurrentYear());
                    controller.saveTaskTypes(options);
                }
              
                populateList();
            } catch (IOException e) {
                controller.showErrorAlert(e.getMessage(), this);
            }
        } else {
            // Options already loaded are only shown again.
            controller.showDisplayable(this);
        }
    }

    private void refreshOptions() {

        // Always fetches and saves fresh options for the current year, whatever is stored.
        controller.showProgressForm();

        try {
            controller.showProgressForm();
            options = controller.fetchTaskTypes(controller.getCurrentYear());
            controller.saveTaskTypes(options);
            populateList();
        } catch (IOException e) {
            controller.showErrorAlert(e.getMessage(), this);
        }
    }

    /* (non-composite javadoc)
     * @return the flag of the option matching the type of the existing task.
     */
    private boolean isTaskRunning() {
        // False when there is no existing task or no option matches its type. Otherwise it is the
        // matching option's rk.
        boolean ret = false;

        if (existingTask != null) {
            int count = options.length;
            
            for (int i = 0; i < count; i++) {
                if (options[i].tid == existingTask.taskId) {
                    return options[i].rk;
                }
            }
        }

        return ret;
    }


    /* (non-composite javadoc)
     * Composes a new {@link EntryRecord} based on the selected option and initiates sending it.
     */
    private void prepareTask() {
    	
        int selectedIndex = getSelectedIndex();
        // A task of the same type as the running one is refused with an alert, "name" followed by
        // the already-running text. Its reason is dropped, so the next task does not take it.
        if ((existingTask != null) &&
                (existingTask.taskId == options[selectedIndex].tid)) {
            StringBuffer sb = new StringBuffer();
            filterText = "";

            sb.append(options[selectedIndex].tap);
            sb.append(" ");
            sb.append(Localizer.get("INFO_TASK_ALREADY_RUNNING"));
            controller.showInfoAlert(sb.toString(), this);
        } else {
        	newTask = new EntryRecord();
            newTask.job = job.workId;
            newTask.taskId = options[selectedIndex].tid;
            newTask.eventRecord = options[selectedIndex];
            newTask.description = filterText;
            
            // read current coordinates; none without GPS, so no earlier task's are used
            location = null;
                if ((controller.getGpsMode() == 1) ||
                        (controller.getGpsMode() == 2)) {
                 location=GpsTrackingManager.getCoordinates();
                 if (location != null) {
                         newTask.latitude = location.getLatitude();
                         newTask.longitude = location.getLongitude();
                }
            }

            // Start sending in the background.
            new Thread() {
                public void run() {
                    submitTask();
                }
            }.start();
        }
    }

    /* (non-composite javadoc)
     * Sends the new task and shows the resulting tasks.
     */
    private void submitTask() {
        // Show the progress form.
        controller.showProgressForm();

        try {
            // The first returned record gets the chosen option attached before the alert and the
            // monitor use it.
            EntryRecord jobs[] = controller.stampTask(newTask, job.periodId);
            // Stores the time of this submission.
            LongStore.writeValue(System.currentTimeMillis());

            EventRecord select = newTask.eventRecord;

            jobs[0].eventRecord=select;
            
            GpsTrackingManager.sendAlert(jobs[0]);
            
            // Deviation is monitored only while tracking is active, the option has gps set and a
            // deviation above 0.
            if(GpsTrackingManager.isTracking()&& select.gps && select.poik>0 ){
            	GpsTrackingManager.startDeviationMonitor(controller, location, jobs[0]);
            }
           
                // When waybills are on and the running task's option has rk set, the job records are
                // shown after the selection. Otherwise the selection is shown with true.
                if (controller.isWaybillEnabled() && isTaskRunning()) {
                	
                    controller.showJobSelection(jobs, false);
                    controller.showWaybills(job);
                } else {
                	
                    controller.showJobSelection(jobs, true);
                    
                }
        } catch (IOException e) {
            controller.showErrorAlert(e.getMessage(), this);
        }
    }

    private void updateTitle() {
        StringBuffer sb = new StringBuffer(Localizer.get("TTL_NEW_TASK"));

        // Car and job name are only added for transport jobs (work type 0).
        if ((job != null) && (job.workType == 0)) {
            sb.append(" ");
            sb.append(controller.getCarRegistration());

            sb.append(" ");
            sb.append(job.jobName);
        }

        this.setTitle(sb.toString());
    }

    /* (non-composite javadoc)
     * Composes and adds to the current list the names of the task options.
     */
    private void populateList() {
        int count;

        updateTitle();
        clearList();

        // Filter by job type and current profile.
        if (options != null) {
            // Options are replaced by the filtered array so list indexes match options indexes. A
            // later repopulate filters the already filtered array.
            options = filterByJob();

            if (profile != null && options != null) {
                options = filterBySession();
            }
        }

        // No matching options leaves the list empty but still shows it.
        if (options == null) {
            controller.showDisplayable(this);

            return;
        }

        count = options.length;

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                append(options[i].tap, null);
            }
        }

        controller.showDisplayable(this);
    }

    private EventRecord[] filterByJob() {
        EventRecord tasks[] = null;
        int count = 0;
        int i;
        int pos;

        // Counts first, then copies, to size the array exactly. Returns null rather than an empty
        // array when no option matches the job's work type.
        for (i = 0, count = options.length, pos = 0; i < count; i++) {
            // Does this option match the work type of the job?
            if (options[i].tlaji == job.workType) {
                pos++;
            }
        }

        if (pos > 0) {
            tasks = new EventRecord[pos];
            pos = 0;

            for (i = 0; i < count; i++) {
                if (options[i].tlaji == job.workType) {
                    tasks[pos++] = options[i];
                }
            }
        }

        return tasks;
    }

    private EventRecord[] filterBySession() {
        EventRecord tasks[] = null;
        int count = 0;
        int i;
        int pos;

        // Filter returned tasks by profile.
        for (i = 0, count = options.length, pos = 0; i < count; i++) {
            // Is this task available as part of the current profile?
            if (options[i].prof == profile.profileId) {
                pos++;
            }
        }

        if (pos > 0) {
            tasks = new EventRecord[pos];
            pos = 0;

            for (i = 0; i < count; i++) {
                if (options[i].prof == profile.profileId) {
                    tasks[pos++] = options[i];
                }
            }
        }

        return tasks;
    }
}
