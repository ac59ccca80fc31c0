package ir.renmeto.praytimed.Helper;

public class TimeHelper {

    // Seconds from current to prayer, wrapping past midnight
    public static int different(int current, int prayer) {
        int diff;
        // Example: current 82800 (23:00) and prayer 3600 (01:00) give 86400 + 3600 − 82800 = 7200.
        if (current <= prayer) {
            diff = prayer - current;
        } else {
            diff = ((24 * 3600) + prayer - current);
        }
        return diff;
    }

    /**
     * Formats seconds as a 12-hour "hh:mm" with minutes rounded up. For example, 3725 s gives hour
     * 1 and minute 3, so "01:03"; 120 s stays "00:02"; 10790 s rounds up to a whole hour, "03:00".
     * Twelve hours show as 12, and later hours wrap: 13 hours show as 01.
     */
    public static String secondsToTime(double time) {
        int hour = (int) (time / 3600);
        time = time - hour * 3600;
        int minute = (int) Math.ceil(time / 60);
        hour += minute / 60;
        minute %= 60;
        time = time - minute * 60;
        String retStr = "";
        if (hour > 12)
            hour %= 12;
        if (hour > 9)
            retStr += hour + ":";
        else
            retStr += "0" + hour + ":";
        if (minute > 9)
            retStr += minute;
        else
            retStr += "0" + minute;
        return retStr;
    }

    /**
     * Example: 5 and 30 give 19800.
     */
    public static int getSec(int hrs, int min) {
        return hrs * 3600 + min * 60;
    }



}
