/*
 * Turns counts and second totals into short display strings. sec2Min and sec2Hour split a
 * whole-second string into zero-padded clock fields. The format family scales large counts by
 * 10,000 into "w" or 万 strings and by 1,000 into "k" strings, using four shared static
 * DecimalFormat instances whose rounding modes the static block sets. Each String overload in that
 * family parses its input, falls back on failure, then defers to a numeric overload.
 */
package com.garnomex.lib.base.formatter;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberFormatter {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final int THOUSAND = 1000;
    private static final int TEN_THOUSAND = 10000;
    // Small offset added before rounding to compensate for float imprecision
    private static final float FORMAT_OFFSET = 1e-5f;
    /**
     * The "#.#" pattern keeps at most one decimal and drops a trailing zero, so 1.0 prints as
     * "1w". The "0.0w" pattern always shows one decimal.
     */
    private static final DecimalFormat FORMAT_W = new DecimalFormat("#.#w");
    private static final DecimalFormat FORMAT_W_DOWN = new DecimalFormat("0.0w");
    private static final DecimalFormat FORMAT_K = new DecimalFormat("#.#k");
    private static final DecimalFormat FORMAT_W_CN = new DecimalFormat("#.#万");

    static {
        // HALF_UP replaces DecimalFormat's default HALF_EVEN, while DOWN makes FORMAT_W_DOWN
        // truncate instead of round.
        FORMAT_W.setRoundingMode(RoundingMode.HALF_UP);
        FORMAT_W_DOWN.setRoundingMode(RoundingMode.DOWN);
        FORMAT_K.setRoundingMode(RoundingMode.HALF_UP);
        FORMAT_W_CN.setRoundingMode(RoundingMode.HALF_UP);
    }

    public static String sec2Min(String input) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, 22848);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Non-numeric input throws NumberFormatException to the caller. Minutes are not capped at
        // 59: 125 gives "02:05" and 3725 gives "62:05".
        int time = Integer.parseInt(input);
        int minute = time / 60;

        int second = time % 60;
        String secondStr = String.valueOf(second);
        String minuteStr = String.valueOf(minute);

        secondStr = second < 10 ? "0" + secondStr : secondStr;

        minuteStr = minute < 10 ? "0" + minuteStr : minuteStr;

        return minuteStr + ":" + secondStr;
    }

    public static String sec2Hour(String input) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, 22846);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Example 3725: hour 1, remainder 125, minute 2 and second 5 give "01:02:05". Hours of 100
        // or more print all their digits, and non-numeric input throws.
        int time = Integer.parseInt(input);
        int hour = time / 3600;
        time = time % 3600;
        int minute = time / 60;

        int second = time % 60;
        String secondStr = String.valueOf(second);
        String hourStr = String.valueOf(hour);
        String minuteStr = String.valueOf(minute);

        secondStr = second < 10 ? "0" + secondStr : secondStr;

        minuteStr = minute < 10 ? "0" + minuteStr : minuteStr;

        hourStr = hour < 10 ? "0" + hourStr : hourStr;

        return hourStr + ":" + minuteStr + ":" + secondStr;
    }

    public static String format(String input, String defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input, defaultValue}, null, changeQuickRedirect, true, 22843);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // A null or non-numeric string makes Long.parseLong throw NumberFormatException, so
            // defaultValue is returned.
            return format(Long.valueOf(Long.parseLong(input)).longValue());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String format(long value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(value)}, null, changeQuickRedirect, true, 22841);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (value >= TEN_THOUSAND) {
            // Example 10500: 10500 / 10000f is a float lying just below 1.05, which HALF_UP would
            // round to "1w"; with the offset it prints "1.1w". Likewise 12345 prints "1.2w".
            return FORMAT_W.format((value / 10000.0f) + FORMAT_OFFSET);
        } else if (value >= 9950) {
            // Values that would round up to "10k" are shown as "1w"
            return "1w";
        } else if (value >= THOUSAND) {
            // No offset is added here: 1234 gives "1.2k" and 9949 gives "9.9k". Values below 1000,
            // negatives included, print as plain digits.
            return FORMAT_K.format(value / 1000.0f);
        } else {
            return String.valueOf(value);
        }
    }

    public static String formatWithTenThousand(String input, String defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input, defaultValue}, null, changeQuickRedirect, true, 22849);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            return formatWithTenThousand(Long.valueOf(Long.parseLong(input)).longValue());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String formatWithTenThousand(long value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(value)}, null, changeQuickRedirect, true, 22850);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Uses the same "w" scaling as format(long) but has no "k" tier, so 9999 prints as "9999".
        if (value >= TEN_THOUSAND) {
            return FORMAT_W.format((value / 10000.0f) + FORMAT_OFFSET);
        } else {
            return String.valueOf(value);
        }
    }

    public static String formatWithTenThousandDown(long value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(value)}, null, changeQuickRedirect, true, 22842);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (value >= TEN_THOUSAND) {
            // Divides as a double with no offset and truncates: 19999 gives "1.9w" where
            // format(long) gives "2w", and 10000 gives "1.0w".
            return FORMAT_W_DOWN.format(value / 10000.0);
        } else {
            return String.valueOf(value);
        }
    }

    public static String formatWithTenThousandCN(String input) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, 22845);
        if (result.isSupported) {
            return (String) result.result;
        }
        int value;
        try {
            // Any parse failure, including a value beyond int range, returns an empty string
            // rather than a caller-supplied default.
            value = Integer.parseInt(input);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return formatWithTenThousandCN(value);
    }

    public static String formatWithTenThousandCN(int value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(value)}, null, changeQuickRedirect, true, 22844);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (value >= TEN_THOUSAND) {
            // Applies the same rule as formatWithTenThousand(long) but with the 万 suffix, so 25000
            // gives "2.5万".
            return FORMAT_W_CN.format((value / 10000.0f) + FORMAT_OFFSET);
        } else {
            return String.valueOf(value);
        }
    }

    public static String formatWithPercent(int value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(value)}, null, changeQuickRedirect, true, 22847);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The value is appended as is, not scaled, so 42 gives "42%".
        return String.valueOf(value) + "%";
    }
}
