/*
 * Static helpers that compare, subtract and format epoch timestamps in the device's default time
 * zone and locale. isSameDay, isSameYear and daysBetween take milliseconds, while the formatters
 * take seconds and multiply by 1000 before building a Date. The relative formatter picks seconds,
 * minutes, hours, yesterday, month-day or year-month-day text from the gap to the current clock,
 * using isYesterday for the day test, and formatDateTimeSmart falls back to formatDate for other
 * years. Most methods first offer their arguments to PatchProxy and return its result when
 * isSupported is set.
 */
package com.garnomex.lib.base.utils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Static slot handed to every PatchProxy.proxy call in this class; it is public so code
     * outside the class can assign it.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * 获取毫秒时间戳所代表的时间是否在同一天
     *
     * @param timeStamp   时间戳，精确到毫秒
     * @param anotherTime 另一个时间戳，精确到毫秒
     * @return 如果时间在同一天则返回true，否则返回false
     */
    public static boolean isSameDay(long timeStamp, long anotherTime) {
        // Arguments are boxed into an Object array with a per-method numeric id; when the result
        // reports isSupported, its boxed value is returned and the local body is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timeStamp), new Long(anotherTime)}, null, quickRedirect, true, 23570);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }

        // Each Calendar uses the default time zone, so day boundaries follow local midnight rather
        // than UTC.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        Calendar anotherCalender = Calendar.getInstance();
        anotherCalender.setTimeInMillis(anotherTime);

        boolean sameYear = calendar.get(Calendar.YEAR) == anotherCalender.get(Calendar.YEAR);
        // Both fields must match, since day-of-year alone would treat day 60 of two different
        // years as the same day.
        return sameYear && calendar.get(Calendar.DAY_OF_YEAR) == anotherCalender.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 获取毫秒时间戳所代表的时间是否在同一年
     *
     * @param timeStamp   时间戳，精确到毫秒
     * @param anotherTime 另一个时间戳，精确到毫秒
     * @return 如果时间在同一年则返回true，否则返回false
     */
    public static boolean isSameYear(long timeStamp, long anotherTime) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timeStamp), new Long(anotherTime)}, null, quickRedirect, true, 23571);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        Calendar anotherCalender = Calendar.getInstance();
        anotherCalender.setTimeInMillis(anotherTime);

        // Only YEAR is compared in local time, so two instants a minute apart across local New
        // Year give false.
        return calendar.get(Calendar.YEAR) == anotherCalender.get(Calendar.YEAR);
    }

    /**
     * 获得天数差
     *
     * @param thenTimeStamp    过去时间的毫秒格式的时间戳
     * @param nowTimeStamp 现在的时间的毫秒格式的时间戳
     * @return 相差的天数
     */
    public static int daysBetween(long thenTimeStamp, long nowTimeStamp) {
        // No PatchProxy check here, and the difference is not made absolute: passing the later
        // time first gives a negative count.
        long diff = nowTimeStamp - thenTimeStamp;
        // A day is fixed at 86,400,000 ms and long division truncates toward zero: a 47-hour gap
        // gives 1, and a gap of minus 36 hours gives -1, not -2.
        long day = diff / (1000 * 60 * 60 * 24);
        return (int) day;
    }

    /**
     * 传入时间戳 返回 前端展示时间
     *
     * @param timestamp 时间戳 (秒)
     */
    public static String formatRelativeTime(String timestamp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{timestamp}, null, quickRedirect, true, 23569);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Both spacing flags off, so the number sits right against its suffix, as in 5秒前.
        return formatRelativeTime(timestamp, false, false);
    }

    /**
     * 传入时间戳 返回 前端展示时间
     *
     * @param timestamp:             时间戳 (秒)
     * @param withSpaceLeft:         时间前是否有空格
     * @param withSpaceRightOrLeft： 时间后是否有空格
     */
    public static String formatRelativeTime(String timestamp, boolean withSpaceLeft, boolean withSpaceRightOrLeft) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{timestamp, new Byte(withSpaceLeft ? (byte) 1 : (byte) 0), new Byte(withSpaceRightOrLeft ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 23566);
        if (result.isSupported) {
            return (String) result.result;
        }

        try {
            // Fresh formatters on each call, using the default locale and time zone;
            // SimpleDateFormat instances are not thread-safe, so nothing is shared between calls.
            SimpleDateFormat formatHourMinute = new SimpleDateFormat("HH:mm");
            SimpleDateFormat formatYYMMDD = new SimpleDateFormat("yy-MM-dd");
            SimpleDateFormat formatMMDD = new SimpleDateFormat("MM-dd");

            long currentTimestamp = System.currentTimeMillis() / 1000;
            // A null or non-numeric string throws NumberFormatException, which the empty catch
            // below turns into an empty result.
            long timestampLong = Long.parseLong(timestamp);

            // 晚于本地当前时间的时间戳按当前时间处理
            if (timestampLong > currentTimestamp) {
                timestampLong = currentTimestamp;
            }

            long diff = (currentTimestamp - timestampLong);
            // Gap in days as a float: 90,000 s gives about 1.04, which fails the <= 1 test and
            // falls through to the day-based branches.
            float diffDay = ((float) diff) / 3600 / 24;

            // Branches go from finest to coarsest; a 150 s gap gives 2分钟前 and a 4,000 s gap gives
            // 1小时前, both by integer division.
            if (diff < 60) {
                String diffStr = Long.toString(diff);
                // withSpaceLeft pads before the number and withSpaceRightOrLeft after it, so with
                // both set a 5 s gap reads " 5 秒前".
                diffStr = (withSpaceLeft) ? (" " + diffStr) : diffStr;
                diffStr = (withSpaceRightOrLeft) ? (diffStr + " ") : diffStr;
                return diffStr + "秒前";
            } else if (diff < 60 * 60) {
                String diffStr = Long.toString(diff / 60);
                diffStr = (withSpaceLeft) ? (" " + diffStr) : diffStr;
                diffStr = (withSpaceRightOrLeft) ? (diffStr + " ") : diffStr;
                return diffStr + "分钟前";
            } else if (diff >= 60 * 60 && diffDay <= 1) {
                String diffStr = Long.toString(diff / 3600);
                diffStr = (withSpaceLeft) ? (" " + diffStr) : diffStr;
                diffStr = (withSpaceRightOrLeft) ? (diffStr + " ") : diffStr;
                return diffStr + "小时前";
            } else {
                // isYesterday takes the event in seconds but the current time in milliseconds,
                // hence this conversion.
                long currentTimestampMillis = currentTimestamp * 1000;
                // Reached only for gaps over 24 hours, so the lower-bound test in isYesterday
                // picks out events on the previous local day; the result looks like 昨天14:05, with
                // padding around the time.
                if (isYesterday(timestampLong, currentTimestampMillis)) {
                    String yesterdayString = "昨天";
                    String formatHourMinuteString = formatHourMinute.format(new Date(timestampLong * 1000));
                    formatHourMinuteString = (withSpaceLeft) ? (" " + formatHourMinuteString) : formatHourMinuteString;
                    formatHourMinuteString = (withSpaceRightOrLeft) ? (formatHourMinuteString + " ") : formatHourMinuteString;
                    return yesterdayString + formatHourMinuteString;
                } else {
                    Date timeDate = new Date(timestampLong * 1000);
                    Calendar timeCal = Calendar.getInstance();
                    timeCal.setTime(timeDate);
                    int timeYear = timeCal.get(Calendar.YEAR);
                    Date nowDate = new Date(currentTimestampMillis);
                    Calendar nowCal = Calendar.getInstance();
                    nowCal.setTime(nowDate);
                    int nowYear = nowCal.get(Calendar.YEAR);

                    // Same local year gives MM-dd; an earlier year gives yy-MM-dd with a two-digit
                    // year.
                    if (timeYear == nowYear) {
                        String formatMMDDString = formatMMDD.format(new Date(timestampLong * 1000));
                        formatMMDDString = (withSpaceLeft) ? (" " + formatMMDDString) : formatMMDDString;
                        formatMMDDString = (withSpaceRightOrLeft) ? (formatMMDDString + " ") : formatMMDDString;
                        return formatMMDDString;
                    } else {
                        String formatYYMMDDString = formatYYMMDD.format(new Date(timestampLong * 1000));
                        formatYYMMDDString = (withSpaceLeft) ? (" " + formatYYMMDDString) : formatYYMMDDString;
                        formatYYMMDDString = (withSpaceRightOrLeft) ? (formatYYMMDDString + " ") : formatYYMMDDString;
                        return formatYYMMDDString;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Also reached after any parse or format exception, which is swallowed, so callers get an
        // empty string rather than a throw.
        return "";
    }

    /**
     * @param timestampLong:    时间戳 (秒)
     * @param currentTimestamp: 当前时间 (毫秒)
     */
    public static boolean isYesterday(long timestampLong, long currentTimestamp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timestampLong), new Long(currentTimestamp)}, null, quickRedirect, true, 23572);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }

        Date date = new Date(currentTimestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Moves back one calendar day and zeroes hour, minute and second to reach the start of the
        // previous local day; milliseconds are left as they were, and the division by 1000 below
        // drops them.
        calendar.add(Calendar.DATE, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        Date yesterday = calendar.getTime();
        Timestamp yesterdayTimestamp = new Timestamp(yesterday.getTime());
        // Only a lower bound is tested, so any later second, including today's, returns true; if
        // that start is 1,000,000 s, input 1,000,001 gives true and 1,000,000 gives false.
        if (timestampLong > (yesterdayTimestamp.getTime() / 1000)) {
            return true;
        }
        return false;
    }

    /**
     * 根据时间戳格式化成yyyy年MM月dd日
     *
     * @param timestamp 时间戳(秒)
     */
    public static String formatDateYmd(String timestamp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{timestamp}, null, quickRedirect, true, 23568);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        String result;
        try {
            // Seconds are scaled to milliseconds; a null or non-numeric string is caught, its
            // stack trace printed, and an empty string returned.
            Date date = new Date(Long.parseLong(timestamp) * 1000);
            // The year, month and day characters in the pattern are not pattern letters, so
            // SimpleDateFormat emits them as literal text.
            result = new SimpleDateFormat("yyyy年MM月dd日").format(date);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;

    }


    /**
     * 根据时间戳格式化成yyyy年MM月dd日 HH:mm
     *
     * @param timestamp 时间戳(秒)
     */
    public static String formatFullDateTime(Long timestamp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{timestamp}, null, quickRedirect, true, 23573);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        String result;
        try {
            // A null Long throws NullPointerException on unboxing, which the catch also turns into
            // an empty string.
            Date date = new Date(timestamp * 1000);
            result = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(date);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }


    /**
     * 根据时间戳格式化成MM月dd日 HH:mm
     * 不是当年的显示年份
     */
    public static String formatDateTimeSmart(Long timestamp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{timestamp}, null, quickRedirect, true, 23565);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        String result;
        try {

            Date date = new Date(timestamp * 1000);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            String year = formatter.format(date);
            String nowYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            // Same year gives month and day with unit characters plus HH:mm; other years go
            // through formatDate's default yy-MM-dd  HH:mm.
            if (year.equals(nowYear)) {
                //如果同一年
                result = new SimpleDateFormat("MM月dd日 HH:mm").format(date);
            } else {
                //不同年份
                result = formatDate(timestamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;

    }

    /**
     * 根据时间戳格式化成 yy-MM-dd  HH:mm
     */

    public static String formatDate(Long timestamp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{timestamp}, null, quickRedirect, true, 23567);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        return formatDate(timestamp, null);
    }

    /**
     * Formats a seconds timestamp with any SimpleDateFormat pattern; null or empty picks the
     * default, which has two spaces before the time.
     */
    public static String formatDate(Long timestamp, String format) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{timestamp, format}, null, quickRedirect, true, 23564);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        String result;
        try {
            Date date = new Date(timestamp * 1000);
            if (format == null || format.isEmpty()) {
                format = "yy-MM-dd  HH:mm";
            }

            // An invalid pattern makes the constructor throw IllegalArgumentException, caught
            // below, so the result is an empty string.
            result = new SimpleDateFormat(format).format(date);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Private constructor: every member is static, so no instances are made.
     */
    private DateUtil() {

    }
}
