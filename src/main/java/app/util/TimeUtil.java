/*
 * Formats times through a lazily created singleton. It turns timestamps with a zone offset into
 * "yyyy-MM-dd HH:mm" text and a count of seconds into mm:ss or hh:mm:ss. SimpleDateFormat keeps
 * parse state, so each thread gets its own pair of formatters through ThreadLocal.
 */
package app.util;

import app.support.util.Logger2;
import app.util3.EmptyUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TimeUtil {

    private long lastUpdateTime;
    private final long DAY_MS = 24 * 60 * 60 * 1000L;
    private final long HOUR_MS = 60 * 60 * 1000L;
    private final long MINUTE_MS = 60 * 1000L;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TimeUtil instance;
    private ThreadLocal<SimpleDateFormat> isoTimeFormat;
    private ThreadLocal<SimpleDateFormat> shortTimeFormat;
    private HashMap<Integer, Long> timeCache;
    private Object placeholder;

    private TimeUtil() {
        try {
            isoTimeFormat = new ThreadLocal<SimpleDateFormat>() {
                @Override
                public SimpleDateFormat initialValue() {
                    // The trailing Z accepts a numeric offset such as +0800. The parsed instant is
                    // then printed in the default time zone by the short format.
                    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
                }
            };
            shortTimeFormat = new ThreadLocal<SimpleDateFormat>() {
                @Override
                public SimpleDateFormat initialValue() {
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                }
            };
        } catch (Exception e) {
            Logger2.log("TimeUtil TimeUtil error == " + e.toString());
        }
    }

    public static TimeUtil getInstance() {
        if (instance == null) {
            synchronized (TimeUtil.class) {
                if (instance == null) {
                    instance = new TimeUtil();
                }
            }
        }
        return instance;
    }

    public String convertTime(String time) {
        try {
            // Blank input, a parse error or a null date all end in "" and never null.
            if (EmptyUtils.isEmptyString(time)) return "";
            SimpleDateFormat isoSdf = isoTimeFormat.get();
            SimpleDateFormat shortSdf = shortTimeFormat.get();
            if (isoSdf == null || shortSdf == null) return "";
            // Text that does not match the pattern throws ParseException, which the catch below
            // logs.
            Date date = isoSdf.parse(time);
            if (date != null) {
                return shortSdf.format(date);
            }
        } catch (Exception e) {
            Logger2.log("TimeUtil getTimeString error == " + e.toString());
        }
        return "";
    }

    /**
     * 格式化时长
     * @param s 秒
     * @return 返回的时长
     */
    public String formatDuration(final int s) {
        // Zero or negative seconds return null, not "00:00".
        if (s <= 0) return null;
        long secondTmp = s % 60;
        long minuteTmp = s / 60;
        // Example: 125 gives 2 minutes, which is not above 59, so the result is "02:05". 3725
        // gives 62 minutes, so the hour form applies: 62 % 60 = 2, 3725 / 3600 = 1, result
        // "01:02:05". 3599 stays "59:59" and 3600 becomes "01:00:00".
        if (minuteTmp > 59) {
            minuteTmp = s / 60 % 60;
            long hourTmp = s / 3600;
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hourTmp, minuteTmp, secondTmp);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", minuteTmp, secondTmp);
    }
}
