/*
 * Swaps every URLSpan in a piece of text for a URLSpanNoUnderline that carries a Context, keeping
 * the same start and end. One method changes a given SpannableString and returns it, one works on
 * a TextView's current text and sets it back, and one does the same but points every replaced link
 * at a single given url. Each public method first asks PatchProxy.proxy and returns early when the
 * result reports isSupported.
 */
package com.garnomex.commonbiz.text;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class UrlSpanReplacer {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static Spannable replaceUrlSpans(Context context, SpannableString spannable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, spannable}, null, changeQuickRedirect, true, 20790);
        if (proxy.isSupported) {
            return (Spannable) proxy.result;
        }

        // getSpans returns an array, so removing spans inside the loop does not disturb the
        // iteration. Start and end are read before removeSpan because once a span is removed its
        // position can no longer be read.
        URLSpan[] span = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan urlSpan : span) {
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            spannable.removeSpan(urlSpan);
            URLSpanNoUnderline spanNoUnderline = new URLSpanNoUnderline(urlSpan.getURL());
            spanNoUnderline.setContext(context);
            // The replacement gets flag 0 and is added to the same object that was passed in,
            // which is also what is returned.
            spannable.setSpan(spanNoUnderline, start, end, 0);
        }
        return spannable;
    }

    public static void replaceUrlSpansInView(Context context, TextView textView) {
        if (PatchProxy.proxy(new Object[]{context, textView}, null, changeQuickRedirect, true, 20788).isSupported) {
            return;
        }

        // Text that is not Spannable, such as a plain String, is left untouched and setText is not
        // called.
        if (textView.getText() instanceof Spannable) {
            Spannable spannable = (Spannable) textView.getText();
            URLSpan[] span = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan urlSpan : span) {
                int start = spannable.getSpanStart(urlSpan);
                int end = spannable.getSpanEnd(urlSpan);
                spannable.removeSpan(urlSpan);
                URLSpanNoUnderline spanNoUnderline = new URLSpanNoUnderline(urlSpan.getURL());
                spanNoUnderline.setContext(context);
                spannable.setSpan(spanNoUnderline, start, end, 0);
            }
            textView.setText(spannable);
        }
    }

    public static void replaceUrlSpansWithUrl(Context context, TextView textView, String url) {
        if (PatchProxy.proxy(new Object[]{context, textView, url}, null, changeQuickRedirect, true, 20789).isSupported) {
            return;
        }

        if (textView.getText() instanceof Spannable) {
            Spannable spannable = (Spannable) textView.getText();
            URLSpan[] span = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan urlSpan : span) {
                int start = spannable.getSpanStart(urlSpan);
                int end = spannable.getSpanEnd(urlSpan);
                spannable.removeSpan(urlSpan);
                // Every link in the view opens the same url, whatever URL the original span held.
                URLSpanNoUnderline spanNoUnderline = new URLSpanNoUnderline(url);
                spanNoUnderline.setContext(context);
                spannable.setSpan(spanNoUnderline, start, end, 0);
            }
            textView.setText(spannable);
        }
    }

}
