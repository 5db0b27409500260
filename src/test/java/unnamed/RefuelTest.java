package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/**
 * Refuelling from the main menu with no car chosen: the car list, then the form with an amount
 * field per fuel type; Save stores the refuel on the server and returns to the main menu; the
 * next form offers the car's readout and shows the refuel behind Previous refuelling.
 */
public class RefuelTest {

    static String[] labels(Form form) {
        String[] labels = new String[form.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = form.get(i).getLabel();
        }
        return labels;
    }

    @Test
    public void refuel() throws Exception {
        Emulator.login("alice", "1111");
        Emulator.select(2);
        Emulator.waitFor(CarListScreen.class, null);
        Emulator.select(0);
        Form form = (Form) Emulator.waitFor(RefuelForm.class, "ABC-123");
        String amount = " " + Localizer.get("LBL_AMOUNT");
        assertArrayEquals(new String[] {Localizer.get("LBL_READOUT"), "Diesel" + amount, "AdBlue" + amount,
            "Petrol" + amount, "Oil" + amount, Localizer.get("LBL_SERVICE_STATION"), Localizer.get("LBL_PLACE")},
            labels(form));
        Emulator.type(0, "120600");
        Emulator.type(1, "300");
        Emulator.type(2, "20");
        Emulator.type(5, "Highway station");
        Emulator.type(6, "Oulu");
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(MainMenu.class, null);
        String state = Emulator.server.dump();
        assertTrue(state, state.indexOf("refuels (1)") != -1);
        assertTrue(state, state.matches("(?s).* aid=11 kid=1 .* ml=120600 huol=Highway station .* pk=Oulu .*"
            + " maara=300 aineid=51 .* maara=20 aineid=52 .* maara=0 aineid=53 .* maara=0 aineid=54 .*"));

        Emulator.select(2);
        Emulator.waitFor(RefuelForm.class, "ABC-123");
        assertEquals("120600", Emulator.text(0));
        Emulator.command("CMD_VIEW_PREVIOUS_FILLING_UP");
        Form previous = (Form) Emulator.waitFor(HelpForm.class, Localizer.get("TTL_PREVIOUS_FILLING_UP"));
        String text = ((StringItem) previous.get(0)).getText();
        // The refuel's fuels by name, the empty slots left out.
        assertTrue(text, text.endsWith("\n" + Localizer.get("LBL_READOUT") + "\n120600\n"
            + Localizer.get("LBL_FUEL") + "\nDiesel\n" + Localizer.get("LBL_AMOUNT") + "\n300\n"
            + Localizer.get("LBL_FUEL") + "\nAdBlue\n" + Localizer.get("LBL_AMOUNT") + "\n20\n"
            + Localizer.get("LBL_SERVICE_STATION") + "\nHighway station\n" + Localizer.get("LBL_PLACE") + "\nOulu"));
        Emulator.command("CMD_CLOSE");
        Emulator.waitFor(RefuelForm.class, null);
    }
}
