package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Task list of the current job. Which commands are shown depends on the job's state and work type
 * and is set in rebuildCommands, not here.
 */
public final class WorkScreen extends List implements CommandListener {

    public Profile profile;

    public WorkRecord currentJob;

    private WorkRecord startJob;

    private WorkRecord previousTransportJob;

    private SessionRecord shift;

    private EntryRecord tasks[];

    private AppController controller;


    private Command backCommand;

    private Command newTaskCommand;

    private Command endOtherWorkCommand;

    private Command endTransportTaskCommand;

    private Command viewDetailsCommand;

    private Command viewAllTasksCommand;

    private Command viewPreviousTransportTaskCommand;

    private Command workHoursCommand;

    private Command helpCommand;

    private Command exitCommand;


    private Command waybillsCommand;

    /**
     * Only help, exit and back are added here. The job-dependent commands appear once
     * rebuildCommands has run.
     */
    public WorkScreen(AppController controller) {
        super(Localizer.get("TTL_WORK"), List.IMPLICIT);
        this.controller = controller;

        previousTransportJob = null;
        currentJob = null;
        shift = null;
        tasks = null;

        backCommand = new Command(Localizer.get("CMD_BACK"), Command.BACK, 1);

        newTaskCommand = new Command(Localizer.get("CMD_NEW_TASK"), Command.SCREEN, 1);
        endOtherWorkCommand = new Command(Localizer.get("CMD_END_OTHER_WORK"), Command.SCREEN, 2);
        endTransportTaskCommand = new Command(Localizer.get("CMD_END_TRANSPORT_TASK"), Command.SCREEN, 3);
        viewDetailsCommand = new Command(Localizer.get("CMD_VIEW_DETAILS"), Command.SCREEN, 4);
        viewAllTasksCommand = new Command(Localizer.get("CMD_VIEW_ALL_TASKS"), Command.SCREEN, 5);
        viewPreviousTransportTaskCommand = new Command(Localizer.get("CMD_VIEW_PREVIOUS_TRANSPORT_TASK"), Command.SCREEN, 6);
        waybillsCommand = new Command(Localizer.get("CMD_WAYBILLS"), Command.SCREEN, 7);
        workHoursCommand = new Command(Localizer.get("CMD_WORK_HOURS"), Command.SCREEN, 8);

        helpCommand = new Command(Localizer.get("CMD_HELP"), Command.HELP, 9);
        exitCommand = new Command(Localizer.get("CMD_EXIT"), Command.EXIT, 10);

        addCommand(helpCommand);
        addCommand(exitCommand);
        addCommand(backCommand);

        setCommandListener(this);
    }

    /* (non-composite javadoc)
     * Attaches the profile, the start job and the previous transport job.
     * Checks the start job if one is given, otherwise loads the tasks
     * in the background.
     *
     * @param profile the selected profile.
     * @param startRecord the job to start with, or null.
     * @param prevTransportRecord the previous transport job.
     */
    public final void start(Profile profile, WorkRecord startRecord,
            WorkRecord prevTransportRecord) {
        this.profile = profile;
        this.startJob = startRecord;
        this.previousTransportJob = prevTransportRecord;

        // A start job is checked on the calling thread. Without one, loading fetches records and
        // may block, so it runs on its own thread.
        if (startJob != null) {
            checkJob();
            return;
        } else {
            new Thread() {
                public void run() {
                    loadTasks();
                }
            }.start();
        }
    }

    /* (non-composite javadoc)
     * Applies a loaded result set and refreshes the screen in the background.
     */
    public final void onTasksLoaded(Vector resultSet) {

        // Cleared first, so an empty result set leaves no tasks and no refresh is started.
        tasks = null;

        if (resultSet.size() > 0) {
            applyLoadResult(resultSet);
            new Thread() {
                public void run() {
                    refreshTasks();
                }
            }.start();
        }
    }

    /* (non-composite javadoc)
     * Sets the tasks of the current job and refills the list.
     * @param tasks the tasks to add to the list.
     * @param shouldShow should the list be displayed.
     */
    public final void setTasks(EntryRecord[] tasks, boolean shouldShow) {
        this.tasks = tasks;

        fillList(shouldShow);
    }

    public final void commandAction(Command c, Displayable d) {
        // The shift is passed back only while a current job is set.
        if (c == backCommand) {
            if (currentJob != null) {
                controller.refreshMainMenu(true, shift);
            } else {
                controller.refreshMainMenu(true, null);
            }
        } else if (c == endOtherWorkCommand) {
            showCurrentJob();
        } else if (c == endTransportTaskCommand) {
            showCurrentJob();
        } else if (c == viewDetailsCommand) {
            showTaskDetails();
        } else if (c == viewAllTasksCommand) {
            loadAllTasks();
        } else if (c == viewPreviousTransportTaskCommand) {
            showPreviousTransport();
        } else if (c == List.SELECT_COMMAND) {
            // Selecting a row looks up tasks by the selected index, so fillList must keep one row
            // per task in the same order.
            showSelectedDetails();
        } else if (c == newTaskCommand) {
            startNewTask();
        } else if (c == waybillsCommand) {
            controller.showWaybills(currentJob);
        } else if (c == workHoursCommand) {
            controller.showJobs(currentJob, tasks);
        } else if (c == helpCommand) {
            controller.showHelp(Localizer.get("TTL_WORK"),
                Localizer.get("HLP_WORK"), this);
        } else {
            // Delegate unhandled commands to the AppController.
            controller.handleCommand(c);
        }
    }


    /* (non-composite javadoc)
     * Starts a new task.
     * Without a profile, shows the profiles for the start job.
     * Otherwise opens the task entry for the profile, passing the first
     * task if there is one.
     */
    private void startNewTask() {
        // With no profile chosen, profile selection opens with the start job and the previous
        // transport job. Otherwise task entry opens with the first task, or null when there are
        // none.
        if (profile == null) {
            controller.showProfilesFor(startJob, previousTransportJob, this);
        } else {
            if (tasks == null || tasks.length == 0) {
                controller.showNewTask(profile, currentJob, null);
            } else {
                controller.showNewTask(profile, currentJob, tasks[0]);
            }
        }
    }

    /* (non-composite javadoc)
     * Clears the list.
     */
    private void clearList() {
        int count = this.size();

        // Deletes from the last index down so the indexes still to be deleted stay valid.
        while (count-- > 0) {
            this.delete(count);
        }
    }

    /**
     * Resets the job and its tasks and shows the progress form while the fetch runs. An IOException
     * ends in an error alert over this screen.
     */
    private void loadTasks() {
        currentJob = null;
        tasks = null;

        controller.showProgressForm();
        clearList();

        try {
            Vector resultSet = controller.fetchShiftState(controller.getCurrentYear(),
                    controller.getDriverId(), controller.getCarId());
            applyLoadResult(resultSet);

            // A result set without a job (the shift alone) also goes to the work list.
            if (currentJob == null || currentJob.workId == 0) {
                controller.setShiftInfo(shift, resultSet.size() > 2 ? (WorkRecord) resultSet.elementAt(2) : null);
                controller.showWorkList();
            } else {
                // Only a transport job (work type 0) with a work id looks up its car before the
                // commands are rebuilt.
                if (currentJob.workId != 0 && currentJob.workType == 0) {
                    syncVehicle();
                }
                rebuildCommands();
            }
        } catch (IOException e) {
            controller.showErrorAlert(e.getMessage(), this);
        }
    }

    /* (non-composite javadoc)
     * Synchronizes the car if needed and rebuilds the screen.
     */
    private void refreshTasks() {
        // Same car lookup as in loadTasks, for result sets delivered through onTasksLoaded. A set
        // without a job leaves currentJob as it was, null before any job.
        if (currentJob != null && currentJob.workId != 0 && currentJob.workType == 0) {
            syncVehicle();
        }

        rebuildCommands();
    }

    /* (non-composite javadoc)
     * Looks up the car of the current job and stores its id and
     * registration number.
     */
    private void syncVehicle() {
        // Matches the current job's lorryId against all stored cars. The first match passes its
        // car id and registration number to the controller. No cars, no match or an IOException
        // leaves the controller unchanged.
        try {
            CarRecord tmpCars[] = controller.loadCachedLorries();
            int count = tmpCars.length;
            int carId = currentJob.lorryId;

            if (count == 0) {
                return;
            }

            for (int i = 0; i < count; i++) {
                if (tmpCars[i].carId == carId) {
                    controller.setCarId(tmpCars[i].carId);
                    controller.setCarRegistration(tmpCars[i].registrationNo);
                    return;
                }
            }
        }
        catch (IOException e) {
            return;
        }
    }

    /* (non-composite javadoc)
     * Splits the result set by classes.
     * Receives a simple result set and places corresponding entries
     * in the private variables.
     * @param resultSet the result set to sort through.
     */
    private void applyLoadResult(Vector resultSet) {
        // Expected layout: index 0 the session record, 1 the current job, 2 the previous transport
        // job, 3 onward the entries. Example: size 6 with entries at 3 to 5 counts 3 entries and
        // copies indexes 3, 4 and 5.
        int count, i;

        if (resultSet.size() > 0) {
            shift = (SessionRecord) resultSet.elementAt(0);

            controller.setShiftInfo(shift, resultSet.size() > 2 ? (WorkRecord) resultSet.elementAt(2) : null);

            if (resultSet.size() > 1) {
                currentJob = (WorkRecord) resultSet.elementAt(1);

                if (resultSet.size() > 2) {
                    previousTransportJob = (WorkRecord) resultSet.elementAt(2);
                }

                // A result set with three or fewer elements leaves tasks null, and fillList then
                // opens task entry.
                tasks = null;

                if (resultSet.size() > 3) {
                    count = 0;

                    // Counts EntryRecord instances over the whole vector but copies from index 3
                    // on, so entries must only sit at index 3 and beyond.
                    for (i = 0; i < resultSet.size(); i++) {
                        if (resultSet.elementAt(i) instanceof EntryRecord) {
                            count++;
                        }
                    }

                    tasks = new EntryRecord[count];

                    for (i = 0; i < count; i++) {
                        tasks[i] = (EntryRecord) resultSet.elementAt(3 + i);
                    }
                }
            }
        }
    }

    /**
     * Builds "title car job"; the car is only added for transport jobs (work type 0).
     */
    private void updateTitle() {
        StringBuffer sb = new StringBuffer(Localizer.get("TTL_WORK"));

        if (currentJob != null) {
            if (currentJob.workType == 0) {
                sb.append(" ");
                sb.append(controller.getCarRegistration());
            }

            sb.append(" ");
            sb.append(currentJob.jobName);
        }

        this.setTitle(sb.toString());
    }

    /* (non-composite javadoc)
     * Rebuilds the list and the commands of the screen.
     */
    private void rebuildCommands() {
        // The set of commands differs with the job's state and type, so the job-dependent ones are
        // removed before the right ones are added again.
        removeCommand(endOtherWorkCommand);
        removeCommand(endTransportTaskCommand);
        removeCommand(newTaskCommand);
        removeCommand(viewDetailsCommand);
        removeCommand(viewAllTasksCommand);
        removeCommand(workHoursCommand);
        removeCommand(waybillsCommand);
        updateTitle();

        // A failure to start GPS tracking is only printed and does not stop the rebuild.
        try {
            if (controller.getLoggedInUser() != null) {
                GpsTrackingManager.startGpsTracking(controller.getLoggedInUser(), controller);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty record stands in when no job is loaded, so the field reads below do not hit
        // null.
        if (currentJob == null) {
            currentJob = new WorkRecord();
        }

        updateTitle();

        // Only a job in state 0 can take new tasks or be ended. Transport jobs get the transport
        // end command, all others the other-work one.
        if (currentJob.state == 0) {
            addCommand(newTaskCommand);

            if (currentJob.workType == 0) {
                addCommand(endTransportTaskCommand);
            } else {
                addCommand(endOtherWorkCommand);
            }
        }

        addCommand(viewDetailsCommand);
        addCommand(viewAllTasksCommand);
        addCommand(viewPreviousTransportTaskCommand);

        if ((currentJob.workType == 0) &&
                controller.isWaybillEnabled()) {
            addCommand(waybillsCommand);
        }

        if (currentJob.workType == 0) {
            addCommand(workHoursCommand);
        }

        fillList(true);
    }

    /* (non-composite javadoc)
     * Fills the list with the tasks of the current job.
     */
    private void fillList(boolean shouldShow) {
        // Rows read "date note (elapsed)". The elapsed part is only added when startTime is below
        // endTime.
        EntryRecord t;
        int count;
        int i;
        boolean hasSelected = false;
        StringBuffer sb = new StringBuffer();
        clearList();

        // With no tasks, this screen is shown and task entry opens at once with no existing task.
        if (tasks == null) {
            controller.showDisplayable(this);
            controller.showNewTask(profile, currentJob, null);
            return;
        } else
            if (tasks.length == 0) {
            controller.showDisplayable(this);
            controller.showNewTask(profile, currentJob, null);
            return;
        }

        count = tasks.length;

        sb = null;

        for (i = 0; i < count; i++) {
            t = tasks[i];
            sb = new StringBuffer();

            sb.append(controller.formatDate(t.startTime));
            sb.append(" ");
            sb.append(t.note);

            if (t.startTime < t.endTime) {
                sb.append(" (");
                sb.append(TimeFormat.formatElapsed(t.startTime, t.endTime));
                sb.append(")");
            }

            append(sb.toString(), null);

            // Tracks whether any listed task belongs to the current job.
            if (t.job == currentJob.workId) {
                hasSelected = true;
            }
        }

        // Show to the user if instructed to do so.
        if (shouldShow) {
            controller.showDisplayable(this);

            // When no task belongs to the current job, task entry opens over the list.
            if (!hasSelected) {
                controller.showNewTask(profile, currentJob, null);
            }
        }
    }

    /* (non-composite javadoc)
     * Loads the start job if its work type is 1.
     * Otherwise opens the work form for the start job.
     */
    private void checkJob() {
        // A start job of work type 1 loads its records. Any other type opens the work form with
        // mode 9 and the previous transport job.
        if (startJob.workType == 1) {
            loadJob();
        } else {
            controller.showWorkForm(startJob, previousTransportJob, (byte) 9);
        }
    }

    /* (non-composite javadoc)
     * Makes sure the start job has a car id. Loads the records of the
     * start job in the background, or shows the menu tab if no car id is set.
     */
    public final void loadJob() {
        // A missing car id falls back to the chosen car's id. If that is also 0, no
        // fetch is made and menu tab 5 opens instead.
        if (startJob.lorryId == 0) {
            startJob.lorryId = controller.getCarId();
        }

        if (startJob.lorryId == 0) {
            controller.showMenuTab((byte) 5);
        } else {
            new Thread() {
                public void run() {
                    fetchJobDetails();
                }
            }.start();
        }
    }

    /* (non-composite javadoc)
     * Loads all the records for the start job and hands them to
     * {@link #onTasksLoaded(Vector)}.
     */
    private void fetchJobDetails() {
        // Runs on a background thread. The loaded records go through onTasksLoaded, and a failure
        // ends in an error alert.
        try {
            onTasksLoaded(controller.startWork(startJob));
        } catch (IOException e) {
            controller.showErrorAlert(e.getMessage(), this);
        }
    }

    /* (non-composite javadoc)
     * Opens the work form to end the current job.
     */
    private void showCurrentJob() {
        // Both end commands open the same work form in mode 10, with the previous transport job.
        controller.showWorkForm(currentJob, previousTransportJob, (byte) 10);
    }

    /* (non-composite javadoc)
     * Shows a Help with information about all registered tasks on the current job.
     */
    private void showTaskDetails() {
        // Nothing is shown while no job is loaded.
        if (currentJob == null) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        EntryRecord t;
        int i;
        // Treats missing tasks as none, so only the job header is shown.
        int count = (tasks == null) ? 0 : tasks.length;
        StringBuffer sb2 = new StringBuffer();
        int workId = currentJob.workId;

        if (currentJob.workType == 0) {
            sb.append(Localizer.get("LBL_CAR"));
            sb.append("\n");
            sb.append(controller.getCarRegistration());
            sb.append("\n");
        }

        sb.append(Localizer.get("LBL_JOB"));
        sb.append("\n");
        sb.append(currentJob.jobName);
        sb.append("\n");

        // Readouts are only shown for transport jobs. End readout, fuel, route and purpose only
        // appear once the job is in state 1.
        if (currentJob.workType == 0) {
            sb.append(Localizer.get("LBL_START_READOUT"));
            sb.append("\n");
            sb.append(currentJob.startReadout);
            sb.append("\n");

            if (currentJob.state == 1) {
                sb.append(Localizer.get("LBL_END_READOUT"));
                sb.append("\n");
                sb.append(currentJob.endReadout);
                sb.append("\n");

                if (controller.isFuelEnabled()) {
                    sb.append(Localizer.get("LBL_FUEL_CONSUMPTION"));
                    sb.append("\n");
                    sb.append(currentJob.fuelConsumption);
                    sb.append("\n");
                }

                sb.append(Localizer.get("LBL_DRIVE_ROUTE"));
                sb.append("\n");
                sb.append(currentJob.route);
                sb.append("\n");
                sb.append(Localizer.get("LBL_DRIVE_PURPOSE"));
                sb.append("\n");
                sb.append(currentJob.note);
                sb.append("\n");
            }

            sb.append("\n");
        }

        for (i = 0; i < count; i++) {
            t = tasks[i];

            // A "---" line goes before each run of tasks whose job differs from the one before,
            // starting from the current job. Example: current work id 7 and task jobs 7, 7, 8 put
            // one separator before the third task.
            if (t.job != workId) {
                sb.append("---");
                sb.append("\n");
                workId = t.job;
            }

            sb2 = new StringBuffer();

            sb2.append(controller.formatTime(t.startTime));
            sb2.append(" ");
            sb2.append(t.note);

            if (t.startTime < t.endTime) {
                sb2.append(" (");
                sb2.append(TimeFormat.formatElapsed(t.startTime, t.endTime));
                sb2.append(")");
            }

            sb2.append(" ");
            sb2.append(t.description);
            sb.append(sb2.toString());
            sb.append("\n");
        }

        controller.showHelp(Localizer.get("TTL_DETAILS"), sb.toString(), this);
    }


    /* (non-composite javadoc)
     * Shows the basic values of the previous transport task to this job.
     */
    private void showPreviousTransport() {
        if (previousTransportJob == null) {
            return;
        }

        StringBuffer sb = new StringBuffer();

        sb.append(Localizer.get("LBL_CAR"));
        sb.append("\n");
        sb.append(controller.getCarRegistration());
        sb.append("\n");

        sb.append(Localizer.get("LBL_JOB"));
        sb.append("\n");
        sb.append(previousTransportJob.jobName);
        sb.append("\n");
        sb.append(Localizer.get("LBL_START_READOUT"));
        sb.append("\n");
        sb.append(previousTransportJob.startReadout);
        sb.append("\n");

        if (previousTransportJob.state == 1) {
            sb.append(Localizer.get("LBL_END_READOUT"));
            sb.append("\n");
            sb.append(previousTransportJob.endReadout);
            sb.append("\n");

            if (controller.isFuelEnabled()) {
                sb.append(Localizer.get("LBL_FUEL_CONSUMPTION"));
                sb.append("\n");
                sb.append(previousTransportJob.fuelConsumption);
                sb.append("\n");
            }

            sb.append(Localizer.get("LBL_DRIVE_ROUTE"));
            sb.append("\n");
            sb.append(previousTransportJob.route);
            sb.append("\n");
            sb.append(Localizer.get("LBL_DRIVE_PURPOSE"));
            sb.append("\n");
            sb.append(previousTransportJob.note);
            sb.append("\n");
        }

        controller.showHelp(Localizer.get("TTL_PREVIOUS_TRANSPORT_TASK"),
            sb.toString(), this);
    }

    /* (non-composite javadoc)
     * Shows the data of the selected task.
     */
    private void showSelectedDetails() {
        StringBuffer sb = new StringBuffer();
        // The selected index must match the task order used by fillList.
        EntryRecord t = tasks[getSelectedIndex()];

        sb = new StringBuffer();

        sb.append(controller.formatTime(t.startTime));
        sb.append(" ");
        sb.append(t.note);

        if (t.startTime < t.endTime) {
            sb.append(" (");
            sb.append(TimeFormat.formatElapsed(t.startTime, t.endTime));
            sb.append(")");
        }

        sb.append(" ");
        sb.append(t.description);
        sb.append("\n");

        controller.showHelp(Localizer.get("TTL_DETAILS"), sb.toString(), this);
    }

    private void loadAllTasks() {
        // Fetching all tasks can block, so it runs on its own thread.
        new Thread() {
            public void run() {
                showAllTasks();
            }
        }.start();
    }

    private void showAllTasks() {
        EntryRecord t;
        EntryRecord allTasks[] = null;
        int count, i;
        StringBuffer sb = null;

        try {
            // Lists every task of the current job's period, not just those shown on this screen.
            allTasks = controller.fetchShiftTasks(currentJob.periodId);

            count = allTasks.length;
            sb = new StringBuffer();

            for (i = 0; i < count; i++) {
                t = allTasks[i];

                sb.append(controller.formatTime(t.startTime));
                sb.append(" ");
                sb.append(t.note);

                if (t.startTime < t.endTime) {
                    sb.append(" (");
                    sb.append(TimeFormat.formatElapsed(t.startTime, t.endTime));
                    sb.append(")");
                }

                sb.append(" ");
                sb.append(t.description);
                sb.append("\n");
            }

            controller.showHelp(Localizer.get("TTL_ALL_TASKS"), sb.toString(), this);
        } catch (IOException e) {
            controller.showErrorAlert(e.getMessage(), this);
        }
    }
}
