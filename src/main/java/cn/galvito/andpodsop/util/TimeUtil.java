/*
 * Turns epoch-millisecond timestamps and the current clock into display strings. Most methods use
 * fixed patterns, while getTimeFormatText picks a relative label by comparing the timestamp with
 * local midnight. Localised words are read from app resources through AppContext. All formatters
 * are static and shared by every caller.
 */
package cn.galvito.andpodsop.util;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    public static SimpleDateFormat simpleFormatter = new SimpleDateFormat("HH:mm");

    public static String getCurrentTime() {
        return simpleFormatter.format(new Date());
    }

    private static final SimpleDateFormat sdfHHmm = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat sdfMMddHHmm = new SimpleDateFormat("MM-dd HH:mm");
    private static final SimpleDateFormat sdfyyyyMMddHHmm = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Spans in milliseconds: minute and hour are the thresholds of getTimeFormatText, month is
     * fixed at 31 days and year at twelve such months.
     */
    private static final long day = 24 * 60 * 60 * 1000;
    private static final long month = day * 31;
    private static final long hour = 60 * 60 * 1000;
    private static final long minute = 60 * 1000;
    private static final long year = month * 12;

    public static String getTimeFormatText(long time) {
        // Zero is treated as no timestamp and gives an empty string.
        if (time == 0) {
            return "";
        }
        long curTime = System.currentTimeMillis();
        // The calendar is set to 00:00:00.000 today in the default time zone, then reused as the
        // lower bound for today, yesterday and this year.
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Age in milliseconds; a future timestamp gives a negative value and so lands in the first
        // branch.
        long temp = curTime - time;

        if (temp < minute) {
            return AppContext.getContext().getString(R.string.text_last_time);
        } else if (temp < hour) {
            // Minutes are truncated: an age of 150000 ms gives 2 followed by the text_pre_minute
            // string.
            return temp / minute + AppContext.getContext().getString(R.string.text_pre_minute);
        } else if (time > calendar.getTimeInMillis()) {
            return AppContext.getContext().getString(R.string.text_today) + sdfHHmm.format(time);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            if (time > calendar.getTimeInMillis()) {
                return AppContext.getContext().getString(R.string.text_yesterday) + sdfHHmm.format(time);
            } else {
                // Moves back to today, then to the first day of the current year.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.DAY_OF_YEAR, 1);
                if (time > calendar.getTimeInMillis()) {
                    return sdfMMddHHmm.format(time);
                } else {
                    return sdfyyyyMMddHHmm.format(time);
                }
            }
        }
    }

    private static final SimpleDateFormat sdfyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 根据时间戳返回日期
     *
     * @param timeStamp 时间戳
     */
    public static String getDateByStamp(long timeStamp) {
        return sdfyyyyMMdd.format(timeStamp);
    }

    /**
     * 获取当前日期，星期信息
     */
    public static String getMonthDayWeek() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String[] weeks = AppContext.getContext().getResources().getStringArray(R.array.week_day);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (x + 5) % 7 maps Monday (2) to 0 and
        // Sunday (1) to 6, and week_day is read Monday first.
        int week = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return AppContext.getContext().getString(R.string.text_month_day, String.valueOf(month), String.valueOf(day), weeks[week]);
    }

    /**
     * 获取当前简洁时间，时分
     */
    public static String getTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Pads each part to two digits by hand, e.g. 9:05 becomes 09:05.
        return (hour < 10 ? "0" + hour : hour + "") + ":" + (minute < 10 ? "0" + minute : minute + "");
    }

    /**
     * 时间戳转换成yyyy-MM-dd格式
     *
     * @param timeStamp 时间戳
     */
    public static String timeStamp2Date(long timeStamp) {
        return sdfyyyyMMdd.format(timeStamp);
    }
}
