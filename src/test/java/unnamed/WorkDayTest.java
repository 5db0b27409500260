/*
 * Plays one driver's work day as a chain of tests that share a single login and the emulator's
 * screens and server state. NAME_ASCENDING makes a0 to a5 run in order, and each test starts on
 * the screen the previous one left. a1 opens the work and the shift, a2 to a4 stamp tasks, keep
 * waybills and read views on the route screen, and a5 ends the work and the shift. The stamp and
 * view helpers each return to the route screen, so their calls can follow one another.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A driver's work day, one job after another: a transport task started, tasks stamped, waybills
 * kept, the route screen's views, work hours, the end of the work and of the shift.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorkDayTest {

    /**
     * The class logs in only once, so a test run on its own starts on the main menu without the
     * earlier tests' state.
     */
    @BeforeClass
    public static void login() throws Exception {
        Emulator.login("alice", "1111");
    }

    static List stamp(String type) throws Exception {
        Emulator.waitFor(NewTaskScreen.class, null);
        Emulator.choose(type);
        List route = (List) Emulator.waitFor(WorkScreen.class, null);
        // The pause gives the route screen time to settle before callers read it or send it a
        // command.
        Thread.sleep(300);
        return route;
    }

    @Test
    public void a0ProfileListBack() throws Exception {
        Emulator.choose(Localizer.get("CMD_START_SHIFT"));
        // Back once returned to the progress form, when it became current before the list read
        // the current screen: a race, so it takes many rounds.
        for (int i = 0; i < 50; i++) {
            Emulator.waitFor(ShiftMenu.class, null);
            Emulator.choose(Localizer.get("CMD_START_TRANSPORT_TASK"));
            Emulator.waitFor(ProfileList.class, null);
            Emulator.command("CMD_BACK");
        }
        // After the loop the test backs out to the main menu, which is where a1's startWork
        // expects to begin.
        Emulator.waitFor(ShiftMenu.class, null);
        Emulator.command("CMD_BACK");
        Emulator.waitFor(MainMenu.class, null);
    }

    @Test
    public void a1StartTransportTask() throws Exception {
        Emulator.startWork("CMD_START_TRANSPORT_TASK", "Distribution", "ABC-123");
        Emulator.waitFor(WorkForm.class, "ABC-123");
        // Field 1 offers the car's known readout as the start readout; a5 later ends the work
        // above it, at 120620.
        assertEquals("120500", Emulator.text(1));
        Emulator.type(0, "Helsinki run");
        Emulator.command("CMD_SAVE");
        // The task-type list is titled with the job name just saved, and Distribution's types are
        // listed in order.
        List types = (List) Emulator.waitFor(NewTaskScreen.class, "Helsinki run");
        assertEquals("Loading Unloading Waiting", LoginTest.join(types));
        // tila=0 marks the work as open in the dump; a5 checks that no such record is left.
        assertTrue(Emulator.server.dump().contains("aid=11 keikka=Helsinki run tila=0 alku=120500"));
    }

    @Test
    public void a2StampTasks() throws Exception {
        assertTrue(LoginTest.join(stamp("Loading")).endsWith("Loading"));
        Emulator.command("CMD_NEW_TASK");
        Emulator.waitFor(NewTaskScreen.class, null);
        // Waiting asks for a reason before it is stamped, unlike Loading and Unloading.
        Emulator.choose("Waiting");
        Emulator.waitFor(ReasonForm.class, "Waiting");
        Emulator.type(0, "Traffic jam");
        Emulator.command("CMD_OK");
        Emulator.waitFor(WorkScreen.class, null);
        Thread.sleep(300);
        Emulator.command("CMD_NEW_TASK");
        // A reason typed for a refused task is not saved with the next one.
        Emulator.waitFor(NewTaskScreen.class, null);
        Emulator.choose("Waiting");
        Emulator.waitFor(ReasonForm.class, "Waiting");
        Emulator.type(0, "Still waiting");
        Emulator.command("CMD_OK");
        // The second Waiting is refused because the first one is still running, so its reason must
        // not reach the server.
        Emulator.dismiss("Waiting " + Localizer.get("INFO_TASK_ALREADY_RUNNING"));
        stamp("Unloading");
        Emulator.command("CMD_NEW_TASK");
        // The waybill list follows the end of a waybill task.
        Emulator.waitFor(NewTaskScreen.class, null);
        Emulator.choose("Loading");
        Emulator.waitFor(WaybillList.class, null);
        String state = Emulator.server.dump();
        // The server holds Waiting as task 33 with its reason and Unloading as task 32.
        assertTrue(state.contains("tid=33 ") && state.contains("sel=Traffic jam"));
        assertTrue(state.contains("tid=32 ") && state.contains("t=Unloading"));
        assertFalse(state, state.contains("Still waiting"));
    }

    @Test
    public void a3Waybills() throws Exception {
        Emulator.command("CMD_NEW_WAYBILL");
        Emulator.waitFor(WaybillForm.class, null);
        Emulator.type(0, "WB-1");
        Emulator.command("CMD_SAVE");
        List waybills = (List) Emulator.waitFor(WaybillList.class, null);
        Thread.sleep(300);
        assertEquals("WB-1", LoginTest.join(waybills));
        Emulator.select(0);
        WaybillForm form = (WaybillForm) Emulator.waitFor(WaybillForm.class, null);
        ((ChoiceGroup) form.get(1)).setSelectedIndex(0, true);
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(WaybillList.class, null);
        Thread.sleep(300);
        assertTrue(Emulator.server.dump().contains("nro=WB-1 toim=1"));
        // Delete acts on the list's selected waybill and asks for a yes on a form titled
        // TTL_DELETE.
        Emulator.command("CMD_DELETE");
        Emulator.waitFor(WaybillForm.class, Localizer.get("TTL_DELETE"));
        Emulator.command("CMD_YES");
        Emulator.waitFor(WaybillList.class, null);
        Thread.sleep(300);
        assertEquals(0, ((List) Emulator.current()).size());
        // The list and the server must both end up empty of waybills.
        assertTrue(Emulator.server.dump().contains("waybills (0)"));
        // Back returns to the route screen, where a4 begins.
        Emulator.command("CMD_BACK");
        Emulator.waitFor(WorkScreen.class, null);
    }

    /**
     * Opens one view, reads its text and closes it, always returning to the route screen so that
     * views can be chained.
     */
    static String view(String command) throws Exception {
        Emulator.command(command);
        Emulator.waitFor(HelpForm.class, null);
        String text = Emulator.content();
        Emulator.command("CMD_CLOSE");
        Emulator.waitFor(WorkScreen.class, null);
        return text;
    }

    @Test
    public void a4RouteScreenViews() throws Exception {
        assertTrue(view("CMD_VIEW_DETAILS").indexOf("Helsinki run\n" + Localizer.get("LBL_START_READOUT")
            + "\n120500") != -1);
        String all = view("CMD_VIEW_ALL_TASKS");
        // a2 left four accepted stamps (the refused Waiting is not one of them), and the list is
        // expected to show four lines.
        assertEquals(4, all.split("\n").length);
        // The durations read 0:00 because the tests stamp the tasks within moments of each other.
        assertTrue(all.indexOf("Waiting (0:00) Traffic jam") != -1);
        assertTrue(view("CMD_VIEW_PREVIOUS_TRANSPORT_TASK").startsWith(Localizer.get("LBL_CAR")));
        // Selecting a route row opens that task's details in a HelpForm.
        Emulator.select(1);
        Emulator.waitFor(HelpForm.class, null);
        assertTrue(Emulator.content().indexOf("Unloading (0:00)") != -1);
        Emulator.command("CMD_CLOSE");

        Emulator.waitFor(WorkScreen.class, null);
        Emulator.command("CMD_WORK_HOURS");
        Emulator.waitFor(RunningHoursScreen.class, null);
        String hours = Emulator.content();
        assertTrue(hours.startsWith("Helsinki run\n") && hours.indexOf(Localizer.get("TXT_SINCE_LAST_STAMP")) != -1);
        assertEquals(6, hours.split("\n").length);
        Emulator.command("CMD_BACK");
        Emulator.waitFor(WorkScreen.class, null);
    }

    @Test
    public void a5EndWorkAndShift() throws Exception {
        Emulator.command("CMD_END_TRANSPORT_TASK");
        Emulator.waitFor(WorkForm.class, null);
        // The end readout 120620 must be above the start readout 120500 that a1 saved.
        Emulator.type(0, "120620");
        Emulator.type(1, "40");
        Emulator.type(2, "Helsinki - Espoo");
        Emulator.type(3, "Delivery");
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(ShiftMenu.class, null);
        // After saving, the same work's record shows tila=1 together with the end values.
        assertTrue(Emulator.server.dump().contains(
            "tila=1 alku=120500 rei=Helsinki - Espoo tark=Delivery lop=120620"));
        Emulator.choose(Localizer.get("CMD_END_SHIFT"));
        Emulator.waitFor(ConfirmForm.class, null);
        Emulator.command("CMD_YES");
        Emulator.waitFor(MainMenu.class, null);
        // Ending the shift stores it as record 1001 for year 2025 and driver 1.
        assertTrue(Emulator.server.dump().contains("tjakso id=1001 yr=2025 kid=1"));
        assertTrue(Emulator.server.dump().indexOf(" tila=0 ") == -1);

        // Previous shift opens the latest shift in the shift menu.
        Emulator.choose(Localizer.get("CMD_PREVIOUS_SHIFT"));
        Emulator.waitFor(ShiftMenu.class, Localizer.get("TTL_SHIFT") + " ");
    }
}
