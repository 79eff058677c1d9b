package com.garnomex.commonbiz.text;

import android.text.Html;
import android.text.TextUtils;

/**
 * Text helpers of the question and group-answer screens: a content's HTML as styled text, its time as
 * relative text, a null-safe comparison and the check of a password typed twice.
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

    /** A new password typed twice: taken when it is not empty and both entries agree. */
    public static boolean checkPassword(String password, String again) {
        return !TextUtils.isEmpty(password) && password.equals(again);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
