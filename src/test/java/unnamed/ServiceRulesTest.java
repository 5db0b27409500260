package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The service form's rules, each shown as a notice over the form: a readout, a garage, a place and
 * a description; the next readout must be above the previous report's.
 */
public class ServiceRulesTest {

    @Test
    public void rules() throws Exception {
        Emulator.login("alice", "1111");
        Emulator.select(3);
        Emulator.waitFor(CarListScreen.class, null);
        Emulator.select(1);
        Emulator.waitFor(ServiceForm.class, "XYZ-789");
        Emulator.saveRefused(Localizer.get("INFO_READOUT"));
        Emulator.type(1, "45300");
        Emulator.type(2, " ");
        Emulator.saveRefused(Localizer.get("INFO_GARAGE"));
        Emulator.type(2, "North garage");
        Emulator.saveRefused(Localizer.get("INFO_PLACE"));
        Emulator.type(3, "Kemi");
        Emulator.saveRefused(Localizer.get("INFO_DESCRIPTION"));
        Emulator.type(4, "Tyres");
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(MainMenu.class, null);
        String state = Emulator.server.dump();
        assertTrue(state, state.matches("(?s).*service reports \\(1\\):\n .* ml=45300 .*"));

        // The offered readout, the car's, is not above the previous report's.
        Emulator.select(3);
        Emulator.waitFor(ServiceForm.class, "XYZ-789");
        Emulator.saveRefused(Localizer.get("INFO_READOUT2") + " 45300.");
    }
}
