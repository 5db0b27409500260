package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * The rules of the work day: the start form's job and readout, a running task, a reason, a
 * waybill id, and the end form's readout and fuel; then other work, which has no waybills, and a
 * transport work after it, whose start and end readouts are offered and checked by the car, whose
 * profile has no task types, and whose waybills cannot be fetched.
 */
public class WorkRulesTest {

    @Test
    public void rules() throws Exception {
        Emulator.login("alice", "1111");
        Emulator.startWork("CMD_START_TRANSPORT_TASK", "Distribution", "ABC-123");
        Emulator.waitFor(WorkForm.class, null);
        Emulator.saveRefused(Localizer.get("INFO_JOB"));
        Emulator.type(0, "Run");
        Emulator.type(1, "");
        Emulator.saveRefused(Localizer.get("INFO_START_READOUT"));
        Emulator.type(1, "120499");
        Emulator.saveRefused(Localizer.get("INFO_START_READOUT1") + " 120500.");
        Emulator.type(1, "120500");
        Emulator.command("CMD_SAVE");

        WorkDayTest.stamp("Unloading");
        Emulator.command("CMD_NEW_TASK");
        Emulator.waitFor(NewTaskScreen.class, null);
        Emulator.choose("Unloading");
        Emulator.dismiss("Unloading " + Localizer.get("INFO_TASK_ALREADY_RUNNING"));
        Emulator.choose("Waiting");
        Emulator.waitFor(ReasonForm.class, null);
        Emulator.command("CMD_OK");
        Emulator.dismiss(Localizer.get("INFO_REASON"));
        Emulator.command("CMD_CANCEL");
        Emulator.waitFor(NewTaskScreen.class, null);
        Emulator.choose("Loading");
        Emulator.waitFor(WaybillList.class, null);
        Emulator.command("CMD_NEW_WAYBILL");
        Emulator.waitFor(WaybillForm.class, null);
        Emulator.saveRefused(Localizer.get("INFO_WAYBILL"));
        Emulator.type(0, "WB-1");
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(WaybillList.class, null);
        Emulator.command("CMD_BACK");

        Emulator.waitFor(WorkScreen.class, null);
        Emulator.command("CMD_END_TRANSPORT_TASK");
        Emulator.waitFor(WorkForm.class, null);
        Emulator.type(0, "120500");
        Emulator.saveRefused(Localizer.get("INFO_END_READOUT2") + " 120500.");
        Emulator.type(0, "120501");
        Emulator.saveRefused(Localizer.get("INFO_FUELL_CONSUMPTION"));
        Emulator.type(1, "30");
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(ShiftMenu.class, null);

        // Other work has no Waybills; its start brings the shift menu the previous transport work.
        Emulator.choose(Localizer.get("CMD_START_OTHER_WORK"));
        Emulator.waitFor(ProfileList.class, null);
        Emulator.choose("Yard work");
        WorkDayTest.stamp("Washing");
        assertNull(Emulator.find(Emulator.current(), Localizer.get("CMD_WAYBILLS")));
        Emulator.command("CMD_END_OTHER_WORK");
        Emulator.waitFor(WorkForm.class, null);
        Emulator.type(0, "Rain");
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(ShiftMenu.class, null);

        // The same car: its last reading is offered, and a lower one refused.
        Emulator.choose(Localizer.get("CMD_START_TRANSPORT_TASK"));
        Emulator.waitFor(ProfileList.class, null);
        Emulator.choose("Yard work");
        Emulator.waitFor(WorkForm.class, "ABC-123");
        assertEquals("120501", Emulator.text(1));
        Emulator.type(0, "Run 2");
        Emulator.type(1, "120500");
        Emulator.saveRefused(Localizer.get("INFO_START_READOUT1") + " 120501.");
        // Another car than the previous transport work's: the end form offers its reading.
        Emulator.command("CMD_CAR");
        Emulator.waitFor(CarListScreen.class, null);
        Emulator.choose("XYZ-789");
        Emulator.waitFor(WorkForm.class, "XYZ-789");
        Emulator.command("CMD_SAVE");
        // Yard work has no transport task types: OK on the empty list picks nothing.
        List none = (List) Emulator.waitFor(NewTaskScreen.class, null);
        Emulator.command("CMD_OK");
        assertEquals(0, none.size());
        Emulator.command("CMD_BACK");
        Emulator.waitFor(WorkScreen.class, null);
        Emulator.command("CMD_END_TRANSPORT_TASK");
        Emulator.waitFor(WorkForm.class, null);
        assertEquals("45200", Emulator.text(0));

        // Its waybills out of reach, the list keeps none of the first work's.
        Emulator.command("CMD_BACK");
        Emulator.waitFor(WorkScreen.class, null);
        Emulator.server.stop();
        Emulator.command("CMD_WAYBILLS");
        Emulator.dismiss(null);
        assertEquals(0, ((List) Emulator.waitFor(WaybillList.class, null)).size());
    }
}
