/*
 * LAUNCHER for the phone: MicroEmulator (the MIDP phone) and the Bluetooth barcode reader
 * stand-in in one JVM, joined by BlueCove's in-process emulator stack.
 *   java -cp <microemu jars>:<bluecove jars>:<classes> phone.Phone [--headless] [--codes FILE|-]
 *        <MicroEmulator arguments, e.g. --appclassloader system <MIDlet class> --propertiesjad rm.jad>
 * --headless runs org.microemu.app.Headless, else the Swing window org.microemu.app.Main.
 * --codes (or -Dreader.codes) FILE: the reader sends its lines, and lines appended later;
 * "-" or nothing: standard input, one code per line.
 * The reader is emulator device 1 (0B1000000001, class 0x500, "Barcode reader"), the phone device 2
 * (0B1000000002). Unless -Dbluecove.emulator.properties names a file, one is written with these and
 * a 2 s device inquiry (BlueCove's default is 11 s).
 */
package phone;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

public final class Phone {
    public static final String READER_NAME = "Barcode reader";

    public static void main(String[] args) throws Exception {
        boolean headless = false;
        String codes = System.getProperty("reader.codes", "-");
        int i;
        for (i = 0; i < args.length; i++) {
            if (args[i].equals("--headless")) {
                headless = true;
            } else if (args[i].equals("--codes") && i + 1 < args.length) {
                codes = args[++i];
            } else {
                break;
            }
        }
        BarcodeReader reader = startBluetooth();
        if (codes.equals("-")) {
            reader.feed(System.in, false);
        } else {
            reader.feed(new FileInputStream(codes), true);
        }
        String[] rest = Arrays.copyOfRange(args, i, args.length);
        if (headless) {
            org.microemu.app.Headless.main(rest);
        } else {
            org.microemu.app.Main.main(rest);
        }
    }

    /**
     * Starts the emulator server and the reader (device 1), then makes the calling thread device 2
     * and the default stack of every other thread (MicroEmulator's and the MIDlet's). Tests that
     * start MicroEmulator themselves call this first, on the thread that starts it.
     */
    public static BarcodeReader startBluetooth() throws Exception {
        if (System.getProperty("bluecove.emulator.properties") == null) {
            File config = File.createTempFile("bluecove.emulator", ".properties");
            config.deleteOnExit();
            Files.write(config.toPath(), ("deviceInquiryDuration=2\n0B1000000001.deviceClass=0x500\n"
                    + "0B1000000001.deviceName=" + READER_NAME + "\n0B1000000002.deviceName=Phone\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            System.setProperty("bluecove.emulator.properties", config.getAbsolutePath());
        }
        EmulatorTestsHelper.startInProcessServer();
        BarcodeReader reader = new BarcodeReader("1", READER_NAME);
        reader.start();
        EmulatorTestsHelper.useThreadLocalEmulator("2", null);
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        return reader;
    }
}
