/*
 * apply(TextView) copies the view's text into a SpannableString, spans it with apply(Spannable)
 * and sets it back on the view. apply(Spannable) gives every match of the config's pattern a
 * URLSpan, putting config.scheme in front unless hasScheme finds one already.
 */
package com.garnomex.commonbiz.text.span;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * Marks each piece of a text that a config's pattern finds with a URLSpan, which callers then
 * swap for the app's own link spans (UrlSpanReplacer).
 */
public class SpanApplier {

    public static void apply(Spannable text, TextSpanConfig config) {
        Matcher matcher = config.pattern.matcher(text);
        while (matcher.find()) {
            String match = matcher.group();
            String url = hasScheme(match, config.scheme) ? match : config.scheme + match;
            text.setSpan(new URLSpan(url), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static boolean hasScheme(String match, String scheme) {
        if (scheme != null && match.regionMatches(true, 0, scheme, 0, scheme.length())) {
            return true;
        }
        return match.contains(":") && !match.matches("[^:/?#]+:\\d+([/?#].*)?");
    }

    public static void apply(TextView textView, TextSpanConfig config) {
        CharSequence text = textView.getText();
        if (text == null) {
            return;
        }
        Spannable spannable = new SpannableString(text);
        apply(spannable, config);
        textView.setText(spannable);
    }
}
