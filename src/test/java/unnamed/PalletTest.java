package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.intel.bluetooth.BlueCoveImpl;

/**
 * Pallet scanning with the barcode reader stand-in: only while a work is started; the reader is
 * found, connected and remembered; codes are listed and saved with the work, place and mode.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PalletTest {

    @BeforeClass
    public static void login() throws Exception {
        Emulator.bluetooth = true;
        Emulator.login("alice", "1111");
    }

    /** On the place form: the reader's first code fills the place; OK starts the empty list. */
    static void place(String code) throws Exception {
        Emulator.reader.scan(code);
        Thread.sleep(2000);
        assertEquals(code, Emulator.text(0));
        Emulator.press("OK");
        Emulator.waitFor(List.class, "Lavat: 0");
    }

    @Test
    public void a1ScanPallets() throws Exception {
        Emulator.choose(Localizer.get("TTL_KYKS"));
        Emulator.dismiss("Ty\u00f6t\u00e4 ei ole aloitettu");
        Emulator.waitFor(MainMenu.class, null);
        Emulator.startWork("CMD_START_TRANSPORT_TASK", "Distribution", "ABC-123");
        Emulator.waitFor(WorkForm.class, null);
        Emulator.type(0, "x");
        Emulator.command("CMD_SAVE");
        Emulator.waitFor(NewTaskScreen.class, null);
        Emulator.command("CMD_BACK");
        Emulator.waitFor(WorkScreen.class, null);
        Emulator.command("CMD_BACK");
        Emulator.waitFor(MainMenu.class, null);

        Emulator.choose(Localizer.get("TTL_KYKS"));
        assertEquals("Purku Lastaus", LoginTest.join((List) Emulator.waitFor(List.class, Localizer.get("TTL_KYKS"))));
        Emulator.choose("Purku");
        assertEquals("Barcode reader", LoginTest.join((List) Emulator.waitFor(List.class, "Valitse laite")));
        Emulator.select(0);
        place("HALL-3");
        Emulator.reader.scan("P-1");
        Emulator.reader.scan("P-2");
        Emulator.waitFor(List.class, "Lavat: 2");
        Emulator.press("Valmis");
        Emulator.waitFor(MainMenu.class, null);
        String state = Emulator.server.dump();
        assertTrue(state.matches("(?s).*lava koodi=P-1 paikka=HALL-3 aika=\\d{13} tyoId=1002 tyyppi=1 .*"));
        assertTrue(state.matches("(?s).*lava koodi=P-2 paikka=HALL-3 aika=\\d{13} tyoId=1002 tyyppi=1 .*"));
    }

    static Object reader(String field) throws Exception {
        Field f = phone.BarcodeReader.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(Emulator.reader);
    }

    /**
     * Sends bytes from the reader that its stand-in would not frame (an empty or cut frame), or
     * with none, closes its service. BlueCove's stacks are per thread: this one acts as the reader.
     */
    static void send(final int... bytes) throws Exception {
        FutureTask<Void> asReader = new FutureTask<Void>(() -> {
            BlueCoveImpl.setThreadBluetoothStackID(reader("stackId"));
            if (bytes.length == 0) {
                ((Connection) reader("notifier")).close();
                return null;
            }
            synchronized (Emulator.reader) {
                OutputStream out = (OutputStream) reader("out");
                for (int b : bytes) {
                    out.write(b);
                }
                out.flush();
            }
            return null;
        });
        new Thread(asReader).start();
        asReader.get();
        Thread.sleep(1000);
    }

    @Test(timeout = 60000)
    public void a2Rules() throws Exception {
        // The stored address is connected at once: no search, no device list.
        Emulator.choose(Localizer.get("TTL_KYKS"));
        Emulator.waitFor(List.class, Localizer.get("TTL_KYKS"));
        Emulator.choose("Lastaus");
        Thread.sleep(2000);
        send(50, 0, 0); // an empty code is read alone and does not swallow the next
        place("DOCK-1");
        Emulator.reader.scan("Q-1");
        Emulator.reader.scan("Q-2");
        Emulator.reader.scan("Q-1");
        Emulator.reader.scan("Q-3");
        List list = (List) Emulator.waitFor(List.class, "Lavat: 3");
        assertEquals("Q-1 Q-2 Q-3", LoginTest.join(list));
        list.setSelectedIndex(1, true);
        Emulator.press("Poista");
        assertEquals("Q-1 Q-3", LoginTest.join((List) Emulator.waitFor(List.class, "Lavat: 2")));
        Emulator.select(1);
        Emulator.waitFor(javax.microedition.lcdui.Form.class, "Koodi");
        assertEquals("Q-3", Emulator.content());
        Emulator.press("Takaisin");
        Emulator.waitFor(List.class, "Lavat: 2");

        Emulator.server.stop();
        send(50, 0, 5, 'Q'); // Done still stops a read that waits for the rest of a frame
        Emulator.press("Valmis");
        Emulator.dismiss("Tallennus ep\u00e4onnistui!");
        assertEquals("Q-1 Q-3", LoginTest.join((List) Emulator.waitFor(List.class, "Lavat: 2")));
        assertFalse(Emulator.server.dump().contains("Q-1"));
    }

    /** A chosen device that refuses the connection gives the notice, and Back leaves. */
    @Test(timeout = 60000)
    public void a3ConnectionRefused() throws Exception {
        Field controller = fi.norrovex.rm.client.midp.view.RMMidlet.class.getDeclaredField("controller");
        controller.setAccessible(true);
        ((AppController) controller.get(Emulator.midlet)).setReaderAddress(""); // forget the reader
        send(); // the reader refuses connections
        Emulator.server = stubs.StubServer.start(Emulator.server.port(), "stubs/server/seed.txt");
        Emulator.press("Valmis");
        Emulator.waitFor(MainMenu.class, null);
        Emulator.choose(Localizer.get("TTL_KYKS"));
        Emulator.waitFor(List.class, Localizer.get("TTL_KYKS"));
        Emulator.choose("Purku");
        Emulator.waitFor(List.class, "Valitse laite");
        Emulator.select(0);
        Emulator.dismiss("Lukijaan ei saada yhteytt\u00e4.");
        Emulator.press("Takaisin");
        Emulator.waitFor(MainMenu.class, null);
    }
}
