/*
 * Formats a millisecond count as a clock string: "mm:ss" under an hour and "h:mm:ss" from one hour
 * up. The String and int overloads both funnel into format(long), and unparsable text gives
 * "00:00".
 */
package com.garnomex.lib.base.formatter;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Locale;

public class TimeFormatter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String format(String input) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, 22852);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            return format(Long.parseLong(input));
        } catch (NumberFormatException e) {
            return "00:00";
        }
    }

    /** The same as format(long), for the int positions the video controllers pass. */
    public static String format(int value) {
        return format((long) value);
    }

    public static String format(long value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(value)}, null, changeQuickRedirect, true, 22851);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Milliseconds rounded to whole seconds; negative values count as zero
        value = (value < 0 ? 0 : value) + 500;
        // Example: 3725500 becomes 3726 seconds, which gives hour 1, min 2, sec 6 and "1:02:06";
        // 61499 becomes 61 seconds and "01:01". The hour is not padded, and the digit characters
        // follow the default locale.
        value /= 1000;
        long sec = value % 60;
        long min = (value / 60) % 60;
        long hour = value / 3600;
        return hour > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", hour, min, sec) : String.format(Locale.getDefault(), "%02d:%02d", min, sec);
    }
}
