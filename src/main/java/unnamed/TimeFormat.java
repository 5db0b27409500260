/*
 * Converts millisecond times into display strings using the default Calendar, so results follow
 * the JVM's time zone. The clock and date formats share the calendar and twoDigits helpers, and
 * formatDateTime joins the two with a space.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Formats times for the screens.
 */
public final class TimeFormat {

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        return calendar;
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : "" + value;
    }

    /**
     * "HH:MM".
     */
    public static String formatClock(long time) {
        Calendar calendar = calendar(time);
        return twoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(calendar.get(Calendar.MINUTE));
    }

    /**
     * "D.M.YYYY".
     */
    public static String formatDate(long time) {
        Calendar calendar = calendar(time);
        // Calendar.MONTH counts from zero, so one is added: March comes out as 3.
        return calendar.get(Calendar.DAY_OF_MONTH) + "." + (calendar.get(Calendar.MONTH) + 1) + "."
            + calendar.get(Calendar.YEAR);
    }

    /**
     * "D.M.YYYY HH:MM".
     */
    public static String formatDateTime(long time) {
        return formatDate(time) + " " + formatClock(time);
    }

    /**
     * The time from start to end as "H:MM".
     */
    public static String formatElapsed(long start, long end) {
        // Integer division drops any partial minute, e.g. 5,430,000 ms gives 90 minutes, shown as
        // "1:30"; the hours part is not padded.
        long minutes = (end - start) / 60000;
        return (minutes / 60) + ":" + twoDigits((int) (minutes % 60));
    }
}
