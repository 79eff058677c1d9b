/*
 * Static helpers that strip HTML, format durations, counts, timestamps and display widths, read
 * values out of an Intent or Bundle with fallbacks, compare strings that may be null, and put
 * clickable spans over @-mentions. Most public methods first pass their arguments and a distinct
 * number to PatchProxy.proxy with the shared changeQuickRedirect; when the result reports
 * isSupported, that result is returned instead of the method's own body. Timestamps come in as
 * strings of epoch seconds, and formatRelativeTime picks a seconds, minutes, hours, yesterday,
 * month-day or year-month-day form. Three static SimpleDateFormat instances are shared across
 * callers and used only through formatDate.
 */
package com.garnomex.commonbiz.text;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.garnomex.commonbiz.model.AtUser;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本、时间格式化以及从 Intent / Bundle 安全取值的工具方法。
 */
public class TextUtils2 {

    /**
     * Read by the PatchProxy.proxy call at the top of most methods here; methods without that
     * call, such as notNullEqual and nullToEmpty, never consult it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    /**
     * Shared by every thread that calls this class; formatRelativeTime reaches them only through
     * formatDate, which locks each one before use.
     */
    private static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("yy-MM-dd");
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");

    /**
     * Locks on the format itself because SimpleDateFormat keeps mutable state while formatting, so
     * concurrent callers of the same shared instance take turns.
     */
    private static String formatDate(SimpleDateFormat format, Date date) {
        synchronized (format) {
            return format.format(date);
        }
    }


    /**
     * Empty or null input gives "" without parsing; otherwise Html.fromHtml drops the tags and
     * decodes entities, and only the plain text is kept, e.g. "<b>a&amp;b</b>" gives "a&b".
     */
    public static String stripHtml(String content) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 20763);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            Spanned span = Html.fromHtml(content);
            return span.toString();
        }
    }

    /**
     * 把时长（秒）格式化为 mm:ss，如 65 → 01:05
     */
    public static String formatDuration(int duration) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(duration)}, null, changeQuickRedirect, true, 20784);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Whole minutes come from the quotient and the leftover seconds from the remainder, each
        // padded to two digits below 10: 600 gives "10:00", 3725 gives "62:05".
        int second = duration / 60;
        int miniN = duration % 60;
        String time;
        if (second < 10) {
            time = "0" + second;
        } else {
            time = String.valueOf(second);
        }
        if (miniN < 10) {
            time += ":0" + miniN;
        } else {
            time += ":" + miniN;
        }
        return time;
    }

    /**
     * 获取相对时间，如“3分钟前”、“1小时前”、“昨天08:10”、“07-07”
     */
    public static String getRelativeTime(String createTime) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{createTime}, null, changeQuickRedirect, true, 20769);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Delegates with both spacing flags off, so 125 seconds ago gives "2分钟前" with no spaces.
        return formatRelativeTime(createTime, false, false);
    }

    /**
     * @param isAddSpaceForTime 在时间数值前加一个空格
     * @param moreThan1Day      在时间数值后加一个空格
     */
    public static String formatRelativeTime(String createTime, boolean isAddSpaceForTime, boolean moreThan1Day) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{createTime, new Byte(isAddSpaceForTime
                ? (byte) 1 : (byte) 0), new Byte(moreThan1Day ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 20777);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            // Both sides are epoch seconds; a future createTime is clamped to now, so it reads as
            // "0秒前" instead of a negative count.
            long currentTime = System.currentTimeMillis() / 1000;
            long timestamp = Long.parseLong(createTime);
            if (timestamp > currentTime) {
                timestamp = currentTime;
            }

            // Below 60 s the raw seconds are shown, below 3600 s whole minutes, and up to exactly
            // one day whole hours: 45 gives "45秒前", 125 gives "2分钟前", 86400 gives "24小时前" because
            // days is then exactly 1.0.
            long betweenLong = (currentTime - timestamp);
            // Elapsed days: 7200 s gives 7200/3600/24 ≈ 0.083.
            float days = betweenLong / 3600f / 24;

            if (betweenLong < 60) {
                String time = Long.toString(betweenLong);
                if (isAddSpaceForTime) {
                    time = " " + time;
                }
                if (moreThan1Day) {
                    time += " ";
                }
                return time + "秒前";
            } else if (betweenLong < 3600) {
                String time = Long.toString(betweenLong / 60);
                if (isAddSpaceForTime) {
                    time = " " + time;
                }
                if (moreThan1Day) {
                    time += " ";
                }
                return time + "分钟前";
            } else if (betweenLong >= 3600 && days <= 1) {
                String time = Long.toString(betweenLong / 3600);
                if (isAddSpaceForTime) {
                    time = " " + time;
                }
                if (moreThan1Day) {
                    time += " ";
                }
                return time + "小时前";
            } else {
                // Past one day the date form is used; isOnOrAfterYesterday takes the current time
                // in milliseconds but the target in seconds, hence the multiply here.
                long currentTimestamp = currentTime * 1000;
                if (isOnOrAfterYesterday(timestamp, currentTimestamp)) {
                    // The hour:minute of the original event follows "昨天", e.g. "昨天08:10"; with
                    // isAddSpaceForTime it becomes "昨天 08:10".
                    String time = formatDate(hourMinuteFormat, new Date(timestamp * 1000));
                    if (isAddSpaceForTime) {
                        time = " " + time;
                    }
                    if (moreThan1Day) {
                        time += " ";
                    }
                    return "昨天" + time;
                } else {
                    // Anything older than yesterday is compared by calendar year in the default
                    // time zone: the same year gives "07-07", an earlier year gives "23-07-07".
                    Date d = new Date(timestamp * 1000);
                    Calendar c = Calendar.getInstance();
                    c.setTime(d);
                    int cYear = c.get(Calendar.YEAR);

                    Calendar nowC = Calendar.getInstance();
                    nowC.setTime(new Date(currentTimestamp));
                    int currYear = nowC.get(Calendar.YEAR);

                    String time;
                    if (cYear == currYear) {
                        time = formatDate(monthDayFormat, d);
                        if (isAddSpaceForTime) {
                            time = " " + time;
                        }
                        if (moreThan1Day) {
                            time += " ";
                        }
                        return time;
                    } else {
                        time = formatDate(shortDateFormat, d);
                        if (isAddSpaceForTime) {
                            time = " " + time;
                        }
                        if (moreThan1Day) {
                            time += " ";
                        }
                        return time;
                    }
                }
            }
        } catch (Exception ex) {
            // A null, empty or non-numeric createTime makes parseLong throw, and the caller gets
            // "" instead of an exception.
            return "";
        }
    }

    public static String formatMonthDay(final String timestamp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{timestamp}, null, changeQuickRedirect, true, 20767);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Input is epoch seconds; 1 and 2 digit fields give e.g. "7.7" without zero padding. A new
        // formatter is made per call, so no lock is needed, unlike the shared ones.
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        try {
            long ts = Long.parseLong(timestamp);
            SimpleDateFormat fmt = new SimpleDateFormat("M.d");
            return fmt.format(new Date(ts * 1000));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            return "";
        }
    }

    /**
     * timestamp is in seconds while currentTimestamp is in milliseconds. The calendar moves to the
     * previous day and sets hour, minute and second to zero in the default time zone; the division
     * by 1000 then drops the leftover milliseconds. The test is strictly greater, so an event at
     * exactly 00:00:00 yesterday returns false.
     */
    public static boolean isOnOrAfterYesterday(long timestamp, long currentTimestamp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(timestamp), new Long(currentTimestamp)}, null, changeQuickRedirect, true, 20773);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        Date now = new Date(currentTimestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.add(Calendar.DATE, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date startDay = calendar.getTime();
        Timestamp target = new Timestamp(startDay.getTime());
        boolean todayOrYesterday = timestamp  > target.getTime() / 1000;
        return todayOrYesterday;
    }

    public static Boolean parseBooleanSafe(final String stringBoolean) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{stringBoolean}, null, changeQuickRedirect, true, 20764);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Null gives false; otherwise only "true" in any letter case gives true, so "yes" or "1"
        // give false.
        if (stringBoolean == null) {
            return false;
        }
        try {
            return Boolean.valueOf(stringBoolean);
        } catch (Exception ex) {
            return false;
        }
    }

    public static String booleanToString(final Boolean isOn) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{isOn}, null, changeQuickRedirect, true, 20772);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            // String.valueOf with a Boolean object goes through the Object overload, so a null
            // argument gives the text "null", not "false".
            return String.valueOf(isOn);
        } catch (Exception ex) {
            return "false";
        }
    }

    public static String intToString(int value) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(value)}, null, changeQuickRedirect, true, 20761);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            return String.valueOf(value);
        } catch (Exception ex) {
            return "10";
        }
    }

    /**
     * Null or unparseable input, such as "abc" or "", gives 10 rather than 0; "42" gives 42.
     */
    public static int parseIntOrDefault(final String value) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 20782);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        if (value == null) {
            return 10;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception ex) {
            return 10;
        }
    }

    public static int getIntExtraSafe(final Intent intent, final String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent, key}, null, changeQuickRedirect, true, 20779);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // A null intent or a key that is absent gives 0, so callers cannot tell a stored 0 from a
        // missing value.
        if (intent == null) {
            return 0;
        }
        try {
            return intent.getIntExtra(key, 0);
        } catch (Exception ex) {
            return 0;
        }
    }

    public static int getIntSafe(final Bundle bundle, final String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bundle, key}, null, changeQuickRedirect, true, 20766);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        if (bundle == null) {
            return 0;
        }
        try {
            return bundle.getInt(key, 0);
        } catch (Exception ex) {
            return 0;
        }
    }

    public static Boolean getBooleanSafe(final Bundle bundle, final String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bundle, key}, null, changeQuickRedirect, true, 20780);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // A null bundle, a missing key or any exception all give false.
        if (bundle == null) {
            return false;
        }
        try {
            return bundle.getBoolean(key, false);
        } catch (Exception ex) {
            return false;
        }
    }

    public static Boolean getBooleanExtraSafe(final Intent intent, final String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent, key}, null, changeQuickRedirect, true, 20776);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (intent == null) {
            return false;
        }
        try {
            Boolean value = intent.getBooleanExtra(key, false);
            return value == null ? false : value;
        } catch (Exception ex) {
            return false;
        }
    }

    public static String getStringExtraSafe(final Intent intent, final String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent, key}, null, changeQuickRedirect, true, 20781);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A null intent, an absent key or a stored null all come back as "", so the result is
        // never null.
        if (intent == null) {
            return "";
        }
        try {
            String value = intent.getStringExtra(key);
            return value == null ? "" : value;
        } catch (Exception ex) {
            return "";
        }
    }

    public static String getStringSafe(final Bundle bundle, final String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bundle, key}, null, changeQuickRedirect, true, 20759);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (bundle == null) {
            return "";
        }
        try {
            String value = bundle.getString(key);
            return value == null ? "" : value;
        } catch (Exception ex) {
            return "";
        }
    }

    public static String getStringOrDefault(final Bundle bundle, final String key, final String defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bundle, key, defaultValue}, null, changeQuickRedirect, true, 20778);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // An empty string stored under the key is treated like a missing one: both give
        // defaultValue.
        if (bundle == null) {
            return defaultValue;
        }
        try {
            String value = bundle.getString(key);
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static Boolean stringToBoolean(final String isOn) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{isOn}, null, changeQuickRedirect, true, 20760);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Null or "" gives false; otherwise Boolean.valueOf applies, so "TRUE" gives true and "on"
        // gives false.
        if (TextUtils.isEmpty(isOn)) {
            return false;
        }
        return Boolean.valueOf(isOn);
    }

    /**
     * true如果x和y都不空并且都是相等的.
     *
     * @param x first string, 允许为空
     * @param y second string, 允许为空
     * @return true if both strings are neither null nor empty and equal to each other.
     */
    public static Boolean isNonEmptyEqual(final String x, final String y) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{x, y}, null, changeQuickRedirect, true, 20770);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Two empty strings give false here even though they are equal, e.g. ("", "") returns
        // false.
        if (TextUtils.isEmpty(x)) {
            return false;
        }
        if (TextUtils.isEmpty(y)) {
            return false;
        }
        return x.equals(y);
    }

    /**
     * 忽略大小写，true如果x和y都不空并且都是相等的.
     *
     * @param x first string, 允许为空
     * @param y second string, 允许为空
     * @return true if both strings are neither null nor empty and equal to each other ignoring case.
     */
    public static Boolean isNonEmptyEqualIgnoreCase(final String x, final String y) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{x, y}, null, changeQuickRedirect, true, 20765);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (TextUtils.isEmpty(x)) {
            return false;
        }
        if (TextUtils.isEmpty(y)) {
            return false;
        }
        return x.equalsIgnoreCase(y);
    }

    /**
     * 安全的startsWith(), 若x为空，则为false
     */
    public static Boolean startsWithSafe(final String x, final String y) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{x, y}, null, changeQuickRedirect, true, 20774);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // An empty or null x gives false even when y is "".
        if (TextUtils.isEmpty(x)) {
            return false;
        }
        return x.startsWith(y);
    }

    public static Boolean isHttpUrl(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 20762);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Null or empty gives false; only lowercase scheme prefixes are accepted.
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX);
        }
    }

    /**
     * 安全的endsWith(), 若为null，则为false
     */
    public static Boolean endsWithSafe(final String x, final String y) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{x, y}, null, changeQuickRedirect, true, 20768);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // The check and the endsWith call sit inside the try, so any exception from them also
        // gives false.
        try {
            if (TextUtils.isEmpty(x)) {
                return false;
            }
            return x.endsWith(y);
        } catch (Exception ex) {
            return false;
        }
    }

    public static SpannableString highlightAtUsers(String content, List<AtUser> atUsers, Context context, String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{content, atUsers, context, url}, null, changeQuickRedirect, true, 20783);
        if (proxy.isSupported) {
            return (SpannableString) proxy.result;
        }
        SpannableString spannableString = new SpannableString(content);
        if (atUsers == null) return spannableString;

        for (AtUser user : atUsers) {
            String sign = "@";
            String mention = sign + user.getUname();
            Pattern pattern = Pattern.compile(Pattern.quote(mention));
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();

                spannableString.setSpan(
                        new PersonLinkSpan(user.getUid(), context, url),
                        start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
        return spannableString;
    }

    public static String formatCount(int count) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(count)}, null, changeQuickRedirect, true, 20758);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        int TEN_THOUSAND = 10000;
        // Integer division is above zero only from 10000 up; 12345 gives 1.2345, printed with one
        // decimal as "1.2w", while 9999 stays "9999". Negative counts never take the "w" form,
        // e.g. -20000 gives "-20000".
        if (count/TEN_THOUSAND > 0) {
            DecimalFormat format = new DecimalFormat("0.0");
            return format.format((float) count/TEN_THOUSAND) + "w";
        } else {
            return String.valueOf(count);
        }
    }

    public static boolean isNullOrEmpty(final String content) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 20771);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return content == null || content.isEmpty();
    }

    /**
     * True when a is not null and equals b.
     */
    public static boolean notNullEqual(final String a, final String b) {
        return a != null && a.equals(b);
    }

    /**
     * 全角等宽字符计为2，其余字符计为1
     */
    public static int getDisplayWidth(final String source) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, null, changeQuickRedirect, true, 20775);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        if (isNullOrEmpty(source)) {
            return 0;
        }
        int strLength = 0;
        String tempStr;
        for (int i = 0; i < source.length(); i++) {
            tempStr = source.substring(i, i + 1);
            if (tempStr.matches("[\u0391-\uFFE5]")) {
                strLength += 2;
            } else {
                strLength += 1;
            }
        }
        return strLength;
    }

    public static String nullToEmpty(final String content) {
        return content == null ? "" : content;
    }

}
