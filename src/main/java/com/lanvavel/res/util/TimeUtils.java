package com.lanvavel.res.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers. The database keeps dates as epoch milliseconds; days, weeks and months
 * start at local midnight. Formatting follows the device's date/time settings and shows local time
 * unless PrefUtils.setUsingLocalTime turned it off (then UTC).
 */
public class TimeUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Server timestamps: "yyyy-MM-dd HH:mm:ss" with optional fraction and zone ("T" already
     * replaced by a space), or a plain date. Tried from the longest form down.
     */
    private static final String[] TIMESTAMP_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSSXXX", "yyyy-MM-dd HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static TimeZone zone(Context context) {
        return PrefUtils.isUsingLocalTime(context) ? TimeZone.getDefault() : TimeZone.getTimeZone("UTC");
    }

    private static String format(DateFormat format, Context context, long millis) {
        format.setTimeZone(zone(context));
        return format.format(new Date(millis));
    }

    /**
     * Short date in the device's format, e.g. "3/5/24". A null date gives "".
     */
    public static String formatShortDate(Context context, Long millis) {
        if (millis == null) {
            return "";
        }
        return format(android.text.format.DateFormat.getDateFormat(context), context, millis);
    }

    /**
     * Long date in the device's format, e.g. "March 5, 2024".
     */
    public static String formatLongDate(Context context, long millis) {
        return format(android.text.format.DateFormat.getLongDateFormat(context), context, millis);
    }

    /**
     * Time of day in the device's 12/24 hour format, e.g. "3:45 PM" or "15:45".
     */
    public static String formatShortTime(Context context, Date date) {
        return format(android.text.format.DateFormat.getTimeFormat(context), context, date.getTime());
    }

    /**
     * "Today", "Yesterday" or "Tomorrow" for those days; otherwise a short month and day, with the
     * year only when it is not the current one ("Mar 5", "Mar 5, 2023"). A null date gives "".
     */
    public static String formatHumanFriendlyShortDate(Context context, Long millis) {
        if (millis == null) {
            return "";
        }
        TimeZone tz = zone(context);
        long now = System.currentTimeMillis();
        long days = dayNumber(millis, tz) - dayNumber(now, tz);
        if (days >= -1 && days <= 1) {
            // A time exactly that many days from now names the same day relative to today.
            return DateUtils.getRelativeTimeSpanString(now + days * DAY_MILLIS, now, DateUtils.DAY_IN_MILLIS).toString();
        }
        Calendar date = Calendar.getInstance(tz);
        date.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance(tz);
        today.setTimeInMillis(now);
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH
                | (date.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? DateUtils.FORMAT_NO_YEAR : DateUtils.FORMAT_SHOW_YEAR);
        if (!PrefUtils.isUsingLocalTime(context)) {
            flags |= DateUtils.FORMAT_UTC;
        }
        return DateUtils.formatDateTime(context, millis, flags);
    }

    /** Days since the epoch of the calendar day that holds millis in the given zone. */
    private static long dayNumber(long millis, TimeZone tz) {
        return Math.floorDiv(millis + tz.getOffset(millis), DAY_MILLIS);
    }

    /**
     * Relative time for recent events: "Just now"-style seconds, "5 minutes ago", "1 hour ago".
     */
    public static String getTimeAgo(long millis, Context context) {
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * A duration as hours:minutes:seconds, e.g. 480000 gives "00:08:00". Hours keep counting past
     * 24.
     */
    public static String formatDurMilisToTimeString(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * Local midnight (00:00:00.000) of the day that holds millis.
     */
    public static long getMidnightTime(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Local midnight of the Monday that starts the week holding millis. Weeks start on Monday like
     * the database's strftime('%W') week queries.
     */
    public static long getStartOfWeekTime(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getMidnightTime(millis));
        int daysFromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        return c.getTimeInMillis();
    }

    /**
     * Local midnight of the first day of the month holding millis.
     */
    public static long getStartOfMonthTime(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getMidnightTime(millis));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /**
     * Start of the current period: 1 this week, 2 this month, 3 this year. Any other period gives
     * 0, so every date counts as inside it.
     */
    public static long getStartingPeriodDate(int period) {
        long now = System.currentTimeMillis();
        switch (period) {
            case 1:
                return getStartOfWeekTime(now);
            case 2:
                return getStartOfMonthTime(now);
            case 3:
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(getStartOfMonthTime(now));
                c.set(Calendar.MONTH, Calendar.JANUARY);
                return c.getTimeInMillis();
            default:
                return 0;
        }
    }

    /**
     * Whole days from today to the day of the given date: 0 today, 1 tomorrow, -3 three days ago.
     * A null date gives 0.
     */
    public static int getDaysToDate(Long millis) {
        if (millis == null) {
            return 0;
        }
        // Rounded, since a day across a daylight-saving change is 23 or 25 hours long.
        return (int) Math.round((getMidnightTime(millis) - getMidnightTime(System.currentTimeMillis())) / (double) DAY_MILLIS);
    }

    /**
     * Whether the calendar day of x is the day of y or a later one; the time of day is ignored,
     * so a date picked for today passes.
     */
    public static boolean isXDateAfterYDate(Calendar x, Calendar y) {
        if (x.get(Calendar.YEAR) != y.get(Calendar.YEAR)) {
            return x.get(Calendar.YEAR) > y.get(Calendar.YEAR);
        }
        return x.get(Calendar.DAY_OF_YEAR) >= y.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Parses a server timestamp (see TIMESTAMP_PATTERNS); one without a zone is read as UTC. Text
     * that does not parse gives defaultValue.
     */
    public static long timestampToMillis(String timestamp, long defaultValue) {
        if (timestamp == null) {
            return defaultValue;
        }
        String text = timestamp.trim().replace('T', ' ');
        if (text.endsWith("Z")) {
            text = text.substring(0, text.length() - 1) + "+00:00";
        }
        for (String pattern : TIMESTAMP_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                Date date = format.parse(text);
                if (date != null) {
                    return date.getTime();
                }
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return defaultValue;
    }
}
