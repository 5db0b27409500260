/*
 * Stand-in for the device's JSR-179 (javax.microedition.location) implementation.
 * Written from the calls this project makes; the real classes come from the phone.
 */
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * The fixes the stand-in reports, read once from the file named by the system property
 * rm.gps.track: one "latitude longitude" pair a line (decimal degrees, separated by spaces
 * and/or a comma); blank lines and lines starting with # are ignored, bad lines are skipped
 * with a warning. The position moves to the next line every rm.gps.step milliseconds
 * (default 5000), counted from when the track is first loaded, and stays on the last line.
 * Without the property (or with an unreadable or empty file) there is never a position.
 */
final class Track {
    static final String TRACK_PROPERTY = "rm.gps.track";
    static final String STEP_PROPERTY = "rm.gps.step";
    static final long DEFAULT_STEP = 5000;

    private static boolean loaded;
    private static QualifiedCoordinates[] fixes = new QualifiedCoordinates[0];
    private static long step = DEFAULT_STEP;
    private static long start;

    private Track() {
    }

    static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        String stepText = System.getProperty(STEP_PROPERTY);
        if (stepText != null) {
            try {
                long value = Long.parseLong(stepText.trim());
                if (value > 0) {
                    step = value;
                }
            } catch (NumberFormatException e) {
                System.err.println(STEP_PROPERTY + ": not a number: " + stepText);
            }
        }
        String path = System.getProperty(TRACK_PROPERTY);
        if (path != null && path.trim().length() > 0) {
            fixes = read(path.trim());
        }
        start = System.currentTimeMillis();
    }

    private static QualifiedCoordinates[] read(String path) {
        Vector<QualifiedCoordinates> list = new Vector<QualifiedCoordinates>();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(path));
            String line;
            int number = 0;
            while ((line = in.readLine()) != null) {
                number++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("[\\s,]+");
                try {
                    if (parts.length != 2) {
                        throw new IllegalArgumentException("expected 2 numbers");
                    }
                    list.addElement(new QualifiedCoordinates(Double.parseDouble(parts[0]),
                            Double.parseDouble(parts[1]), Float.NaN));
                } catch (IllegalArgumentException e) { // includes NumberFormatException
                    System.err.println(path + ":" + number + ": skipped (" + e.getMessage() + ")");
                }
            }
        } catch (IOException e) {
            System.err.println(TRACK_PROPERTY + ": cannot read " + path + ": " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return list.toArray(new QualifiedCoordinates[list.size()]);
    }

    static synchronized boolean hasFixes() {
        load();
        return fixes.length > 0;
    }

    static synchronized long step() {
        load();
        return step;
    }

    /** The fix for the current time, or null when there is no track. */
    static synchronized Location current() {
        load();
        if (fixes.length == 0) {
            return null;
        }
        long index = (System.currentTimeMillis() - start) / step;
        if (index >= fixes.length) {
            index = fixes.length - 1;
        }
        return new Location(fixes[(int) index], Location.MTE_SATELLITE);
    }
}
