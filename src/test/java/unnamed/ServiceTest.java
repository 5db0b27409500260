package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/**
 * A service report from the main menu with no car chosen: the car list, then the form; Save
 * stores the report on the server; the next form offers the car's readout and shows the report
 * behind Previous service.
 */
public class ServiceTest {

    @Test
    public void serviceReport() throws Exception {
        Emulator.login("alice", "1111");
        Emulator.select(3);
        Emulator.waitFor(CarListScreen.class, null);
        Emulator.select(1);
        Emulator.waitFor(ServiceForm.class, "XYZ-789");
        Emulator.type(1, "45900");
        Emulator.type(2, "North garage");
        Emulator.type(3, "Kemi");
        Emulator.type(4, "Brakes renewed");
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(MainMenu.class, null);
        String state = Emulator.server.dump();
        assertTrue(state, state.indexOf("service reports (1)") != -1);
        assertTrue(state, state.matches("(?s).* auto=12 kid=1 .* ml=45900 korj=North garage sel=Brakes renewed .* pk=Kemi .*"));

        Emulator.select(3);
        Emulator.waitFor(ServiceForm.class, "XYZ-789");
        assertEquals("45900", Emulator.text(1));
        Emulator.command("CMD_VIEW_PREVIOUS_SERVICE");
        Form previous = (Form) Emulator.waitFor(HelpForm.class, Localizer.get("TTL_PREVIOUS_SERVICE"));
        String text = ((StringItem) previous.get(0)).getText();
        assertTrue(text, text.endsWith("\n" + Localizer.get("LBL_READOUT") + "\n45900\n"
            + Localizer.get("LBL_GARAGE") + "\nNorth garage\n" + Localizer.get("LBL_PLACE") + "\nKemi\n"
            + Localizer.get("LBL_SELITE") + "\nBrakes renewed"));
        Emulator.command("CMD_CLOSE");
        Emulator.waitFor(ServiceForm.class, null);
    }
}
