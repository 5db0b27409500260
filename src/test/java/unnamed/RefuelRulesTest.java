package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.microedition.lcdui.Form;

import org.junit.Test;

import stubs.StubServer;

/**
 * The refuel form's rules, each shown as a notice over the form: a readout, at least one amount
 * from 1 to 999 (three digits: 1500 cannot be typed), a service station and a place; the next
 * readout must be above the last refuel's. Without the fuel types there is no form; with five, four
 * are offered.
 */
public class RefuelRulesTest {

    @Test
    public void rules() throws Exception {
        Emulator.login("alice", "1111");
        Emulator.select(2);
        Emulator.waitFor(CarListScreen.class, null);
        // The fuel types out of reach: the notice returns to the main menu.
        int port = Emulator.server.port();
        Emulator.server.stop();
        Emulator.select(0);
        Emulator.dismiss(null);
        Emulator.waitFor(MainMenu.class, null);
        // Back with a fifth fuel type: the form offers the four a refuel holds.
        Path seed = Files.createTempFile("seed", ".txt");
        seed.toFile().deleteOnExit();
        Files.writeString(seed, Files.readString(Path.of("stubs/server/seed.txt")) + "pa;id=55;aine=Gas;yr=2025\n");
        Emulator.server = StubServer.start(port, seed.toString());
        Emulator.select(2);
        assertEquals(7, ((Form) Emulator.waitFor(RefuelForm.class, "ABC-123")).size());
        Emulator.saveRefused(Localizer.get("INFO_READOUT"));
        Emulator.type(0, "120600");
        Emulator.type(1, "0");
        Emulator.saveRefused(Localizer.get("INFO_QUANTITY"));
        try {
            Emulator.type(2, "1500");
            fail("an amount of 1500 was typed");
        } catch (IllegalArgumentException e) {
        }
        Emulator.type(2, "999");
        Emulator.type(5, " ");
        Emulator.saveRefused(Localizer.get("INFO_SERVICE_STATION"));
        Emulator.type(5, "Harbour");
        Emulator.type(6, " ");
        Emulator.saveRefused(Localizer.get("INFO_PLACE"));
        Emulator.type(6, "Kemi");
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(MainMenu.class, null);
        String state = Emulator.server.dump();
        assertTrue(state, state.matches("(?s).*refuels \\(1\\):\n .* ml=120600 .* maara=0 aineid=51 .* maara=999 aineid=52 .*"));

        // The offered readout, the car's, is not above the last refuel's.
        Emulator.select(2);
        Emulator.waitFor(RefuelForm.class, "ABC-123");
        Emulator.saveRefused(Localizer.get("INFO_READOUT2") + " 120600.");
    }
}
