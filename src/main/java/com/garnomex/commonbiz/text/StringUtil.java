package com.garnomex.commonbiz.text;

import android.text.Html;
import android.text.TextUtils;

/**
 * Text helpers of the question and group-answer screens: a content's HTML as styled text, its time as
 * relative text, and a null-safe comparison.
 */
public class StringUtil {

    public static CharSequence parseContent(String content) {
        return Html.fromHtml(content);
    }

    public static String formatTime(String time) {
        return TextUtils2.getRelativeTime(time);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
