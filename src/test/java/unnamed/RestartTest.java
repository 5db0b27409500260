/*
 * Stores an open work and one task entry on the server over HTTP before anyone logs in, then logs
 * in and expects the route screen to open on that work. The static post helper builds each request
 * body with DataOutputStream and waits for the reply, so the work and the entry are both on the
 * server before the login form is used.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * A work left open on the server (as by a phone that was restarted) opens on the route screen at
 * login.
 */
public class RestartTest {

    /**
     * Sends one request of the client's protocol as ALICE and returns the reply's length.
     */
    static int post(int action, WorkRecord work, EntryRecord entry, int shiftId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + Emulator.server.port()
            + "/rm?action=" + action).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("ALICE:1111".getBytes()));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(body);
        // A request carries either a work record alone or a shift id followed by an entry record;
        // the test passes null for whichever part it does not send.
        if (work != null) {
            work.writeTo(output);
        } else {
            output.writeInt(shiftId);
            entry.writeTo(output);
        }
        connection.getOutputStream().write(body.toByteArray());
        // Reading the whole reply makes the call wait until the server has answered, so the next
        // post and the login below come after it.
        return connection.getInputStream().readAllBytes().length;
    }

    @Test
    public void openWorkAfterRestart() throws Exception {
        Emulator.start(true);
        WorkRecord work = new WorkRecord();
        work.driverId = 1;
        work.year = 2025;
        work.lorryId = 12;
        work.setJobName("Morning run");
        // Action 9 with the work: driver 1, lorry 12 and the job name that the route screen's
        // title must show later.
        post(9, work, null, 0);
        EntryRecord entry = new EntryRecord();
        entry.job = 1002;
        entry.taskId = 31;
        // Action 11 carries shift id 1001 ahead of an entry for job 1002, task 31; the single
        // route row that ends in Loading below comes from this entry.
        post(11, null, entry, 1001);

        Emulator.waitFor(LoginForm.class, null);
        // Login goes through LoginErrorsTest's helper because the emulator was started here rather
        // than by Emulator.login.
        LoginErrorsTest.login("alice", "1111");
        List route = (List) Emulator.waitFor(WorkScreen.class, "Morning run");
        assertEquals(1, route.size());
        assertEquals(true, route.getString(0).endsWith("Loading"));
    }
}
