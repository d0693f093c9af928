package com.sysaren.linkme.immutable.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /** Today as "yyyy-MM-dd" (local time). */
    public static String getToday() {
        return day(System.currentTimeMillis());
    }

    /** True when both times fall on the same local calendar day. */
    public static boolean isSameDayOfMillis(long millis1, long millis2) {
        return day(millis1).equals(day(millis2));
    }
}
