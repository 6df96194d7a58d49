package com.elnorex.phonelocation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * The date n days before today as "yyyy-MM-dd", the day format the server takes.
     */
    public static String getMonthAndDayTimeFormat(int n) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -n);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * The label "MM-dd" of today plus offset days; getMonthAndDay(-2) names the same day as
     * getMonthAndDayTimeFormat(2).
     */
    public static String getMonthAndDay(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("MM-dd").format(calendar.getTime());
    }

    public static String convertTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
