/*
 * String helpers: equality in which empty strings never match, an emptiness test, a display width
 * that counts some characters as two, and HTML to plain text. Every method except notNullEqual
 * checks PatchProxy first.
 */
package com.garnomex.biz.publish.media;

import android.text.Html;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class StringUtils2 {

    public static ChangeQuickRedirect quickRedirect;

    public static Boolean isEqual(String s1, String s2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s1, s2}, null, quickRedirect, true, 11753);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // null or "" on either side gives false, so isEqual("", "") is false while
        // notNullEqual("", "") is true.
        if (TextUtils.isEmpty(s1)) {
            return false;
        }
        if (TextUtils.isEmpty(s2)) {
            return false;
        }

        return s1.equals(s2);
    }


    public static boolean notNullEqual(String a, String b) {
        // A null a gives false; a non-null a with a null b gives false through equals.
        return a != null && a.equals(b);
    }

    public static boolean isEmpty(String s) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s}, null, quickRedirect, true, 11755);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return TextUtils.isEmpty(s);
    }

    public static int countWidth(String s) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s}, null, quickRedirect, true, 11752);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (TextUtils.isEmpty(s)) {
            return 0;
        }

        int len = 0;
        // Steps through UTF-16 chars, so a character outside the BMP is tested as two separate
        // chars.
        for (int b = 0, end = s.length(); b < end; b++) {
            String element = s.substring(b, b + 1);
            // Chars from U+0391 (Greek capital alpha) up to U+FFE5 count as 2, all others as 1;
            // "aΑ" gives 1 + 2 = 3.
            if (element.matches("[Α-￥]")) {
                len += 2;
            } else {
                len++;
            }
        }

        return len;
    }

    public static String stripHtml(String s) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s}, null, quickRedirect, true, 11754);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(s)) {
            return "";
        }

        // Tags are dropped and entities decoded, e.g. "<b>Hi</b>&amp;" gives "Hi&".
        return Html.fromHtml(s).toString();
    }
}
