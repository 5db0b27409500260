/*
 * start stores the work and tasks, cancels any earlier timer, draws once and shows the form, then
 * schedules a redraw every second. stop cancels that timer, and the Back command calls it before
 * returning to the route form. Both the timer thread and the UI thread call refresh, which reads
 * work and tasks and rewrites the single StringItem.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Work hours: the tasks of a work with their elapsed times and the time since the last stamp,
 * counting on while shown.
 */
public final class RunningHoursScreen extends Form implements CommandListener {
    private Command backCommand;
    private StringItem contentItem;
    private AppController controller;
    private WorkRecord work;
    private EntryRecord[] tasks;
    /**
     * Non-null only while redraws are scheduled; stop sets it back to null.
     */
    private Timer timer;

    public RunningHoursScreen(AppController controller) {
        super(Localizer.get("TTL_WORK_HOURS"));

        this.controller = controller;
        contentItem = new StringItem(null, null);
        this.append(contentItem);

        backCommand = new Command(Localizer.get("CMD_BACK"), Command.BACK, 1);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * Shows the tasks and refreshes the times every second until stop.
     */
    public final void start(WorkRecord work, EntryRecord[] tasks) {
        this.work = work;
        this.tasks = tasks;
        // Cancelling first means a second call to start never leaves two timers redrawing the same
        // item.
        stop();
        refresh();
        controller.showDisplayable(this);
        timer = new Timer();
        // The first scheduled redraw comes one second after the direct refresh above, so the form
        // is never shown empty.
        timer.schedule(new TimerTask() {
            public void run() {
                refresh();
            }
        }, 1000, 1000);
    }

    public final void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void refresh() {
        long now = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer();
        if (work != null) {
            sb.append(work.jobName).append("\n");
        }
        for (int i = 0; tasks != null && i < tasks.length; i++) {
            EntryRecord t = tasks[i];
            sb.append(controller.formatDate(t.startTime)).append(" ").append(t.note).append(" ");
            // A task whose endTime is not after its startTime counts as still running and is
            // measured up to now; for example, endTime 0 gives startTime to the current time.
            sb.append(TimeFormat.formatElapsed(t.startTime, t.startTime < t.endTime ? t.endTime : now));
            sb.append("\n");
        }
        long last = LongStore.readLastValue();
        // The line is shown only when a positive stamp time is stored; 0 or a negative value
        // leaves it out.
        if (last > 0) {
            sb.append(Localizer.get("TXT_SINCE_LAST_STAMP")).append(" ");
            sb.append(TimeFormat.formatElapsed(last, now));
        }
        contentItem.setText(sb.toString());
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            stop();
            controller.showRouteForm();
            return;
        }
        // Other commands go to the controller without stopping the timer.
        controller.handleCommand(command);
    }
}
