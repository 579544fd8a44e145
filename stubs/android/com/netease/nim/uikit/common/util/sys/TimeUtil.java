// Stand-in for the NetEase UIKit's TimeUtil: a short display text for a moment, relative to today.
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * The text for a time in milliseconds: today "HH:mm"; yesterday "昨天"; within the last week
     * the weekday; in this year "M月d日"; earlier "yyyy年M月d日". When abbreviate is false, every
     * form but today's is followed by " HH:mm". A time after now counts as today when it is on
     * today's date and otherwise shows as a date.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Date date = new Date(milliseconds);
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();

        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar weekAgo = (Calendar) today.clone();
        weekAgo.add(Calendar.DAY_OF_MONTH, -6);
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        Calendar then = Calendar.getInstance();
        then.setTime(date);

        String day;
        if (milliseconds >= startOfToday && milliseconds < tomorrow.getTimeInMillis()) {
            return clock;
        } else if (milliseconds >= yesterday.getTimeInMillis() && milliseconds < startOfToday) {
            day = "昨天";
        } else if (milliseconds >= weekAgo.getTimeInMillis() && milliseconds < startOfToday) {
            day = WEEKDAYS[then.get(Calendar.DAY_OF_WEEK) - 1];
        } else if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            day = new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
        } else {
            day = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(date);
        }
        return abbreviate ? day : day + " " + clock;
    }
}
