/*
 * STAND-IN for the Bluetooth barcode reader (a device, not part of the MIDlet).
 *
 * A BlueCove emulator device (Phone sets its class 0x500 and name) with one RFCOMM (SPP) service:
 * the device's first server, so RFCOMM channel 1, which the MIDlet's "btspp://<address>:1" reaches.
 * Each code goes to the connected phone as one frame: 50, 0, length, then the code's UTF-8 bytes,
 * as BluetoothConnection.readMessage parses it. Frames go at least reader.gap ms apart (default
 * 500): the MIDlet reads all available bytes at once and drops what follows the first frame.
 * Codes come from scan(code) or feed(stream), one per line; codes given before the phone connects
 * wait in a queue. A new connection from the phone replaces the old one (the MIDlet reconnects so).
 */
package phone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingDeque;

import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

public final class BarcodeReader {
    /** Serial Port Profile; the MIDlet connects by channel, so any UUID would do. */
    public static final String SPP_UUID = "0000110100001000800000805F9B34FB";

    private final String deviceId;
    private final String name;
    private final long gap = Long.getLong("reader.gap", 500L).longValue();
    private final LinkedBlockingDeque<String> codes = new LinkedBlockingDeque<String>();
    private volatile StreamConnectionNotifier notifier;
    private volatile Object stackId;
    private StreamConnection current; // guarded by this
    private OutputStream out; // guarded by this

    public BarcodeReader(String deviceId, String name) {
        this.deviceId = deviceId;
        this.name = name;
    }

    /** Queues one code (empty ones are ignored); it is sent once a phone is connected. */
    public void scan(String code) {
        if (code != null && code.trim().length() > 0) {
            codes.add(code.trim());
        }
    }

    /** Opens the service as emulator device deviceId on a thread that then accepts the phone. */
    public void start() throws Exception {
        final CompletableFuture<Void> opened = new CompletableFuture<Void>();
        thread("reader-accept", new Runnable() {
            public void run() {
                try {
                    EmulatorTestsHelper.useThreadLocalEmulator(deviceId, null);
                    stackId = BlueCoveImpl.getThreadBluetoothStackID();
                    notifier = (StreamConnectionNotifier) MicroeditionConnector.open(
                            "btspp://localhost:" + SPP_UUID + ";name=" + name);
                } catch (Exception e) {
                    opened.completeExceptionally(e);
                    return;
                }
                opened.complete(null);
                acceptLoop();
            }
        });
        opened.get();
        log("'" + name + "' waiting for the phone");
        thread("reader-send", new Runnable() {
            public void run() {
                sendLoop();
            }
        });
    }

    /** Feeds codes from a stream, one per line; with follow it waits at the end for more lines. */
    public void feed(final InputStream in, final boolean follow) {
        thread("reader-feed", new Runnable() {
            public void run() {
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                try {
                    for (int b = in.read(); b >= 0 || follow; b = in.read()) {
                        if (b < 0) {
                            Thread.sleep(200);
                        } else if (b != '\n') {
                            line.write(b);
                        } else {
                            scan(line.toString("UTF-8"));
                            line.reset();
                        }
                    }
                    scan(line.toString("UTF-8"));
                } catch (Exception e) {
                    log("code input ended: " + e);
                }
            }
        });
    }

    private void acceptLoop() {
        for (;;) {
            try {
                StreamConnection c = notifier.acceptAndOpen();
                OutputStream o = c.openOutputStream();
                synchronized (this) {
                    closeCurrent();
                    current = c;
                    out = o;
                    log("phone connected");
                    notifyAll();
                }
            } catch (IOException e) {
                if (!(e instanceof InterruptedIOException)) { // else: the stack is shutting down
                    log("stopped: " + e);
                }
                return;
            }
        }
    }

    private void sendLoop() {
        try {
            BlueCoveImpl.setThreadBluetoothStackID(stackId); // thread-local stacks are not inherited
            for (;;) {
                String code = codes.takeFirst();
                synchronized (this) {
                    while (out == null) {
                        wait();
                    }
                    try {
                        out.write(frame(code));
                        out.flush();
                        log("sent " + code);
                    } catch (IOException e) {
                        log("phone gone (" + e.getMessage() + "); keeping " + code);
                        codes.addFirst(code);
                        closeCurrent();
                    }
                }
                Thread.sleep(gap);
            }
        } catch (InterruptedException e) {
            log("sender stopped");
        }
    }

    /** 50, 0, length, bytes; the length is one byte, so a code is cut at 255 bytes. */
    static byte[] frame(String code) {
        byte[] data = code.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(data.length, 255);
        byte[] frame = new byte[3 + n];
        frame[0] = 50;
        frame[2] = (byte) n;
        System.arraycopy(data, 0, frame, 3, n);
        return frame;
    }

    private void closeCurrent() { // caller holds this
        try {
            if (current != null) {
                out.close();
                current.close();
            }
        } catch (IOException e) { // already closed
        }
        out = null;
        current = null;
    }

    private static void thread(String threadName, Runnable r) {
        Thread t = new Thread(r, threadName);
        t.setDaemon(true);
        t.start();
    }

    private static void log(String message) {
        System.err.println("[reader] " + message);
    }
}
