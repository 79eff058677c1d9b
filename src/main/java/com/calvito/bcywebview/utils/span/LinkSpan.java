/*
 * Makes tappable links inside text: LinkSpanBuilder appends plain and linked pieces into one
 * SpannableStringBuilder, marking each linked piece with a LinkSpan that recolours it and, on tap,
 * parses its URL and passes it to the deep-link dispatcher with the tapped view's context.
 */
package com.calvito.bcywebview.utils.span;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;

/**
 * A link drawn in the given colour without underline; a click opens its URL through the app's
 * deep-link dispatcher. LinkSpanBuilder joins plain texts and linked texts into one text.
 */
public class LinkSpan extends ClickableSpan {
    private final String url;
    private final int color;

    public LinkSpan(String url, int color) {
        this.url = url;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The colour is an already resolved colour value, not a resource id.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        DeepLinkDispatcher2.openDeepLink(widget.getContext(), Uri.parse(url), true);
    }

    public static class LinkSpanBuilder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();

        public LinkSpanBuilder appendText(CharSequence text) {
            builder.append(text);
            return this;
        }

        public LinkSpanBuilder appendLink(CharSequence text, LinkSpan span) {
            // The span covers exactly the appended text, from the old length to the new: for
            // example, 5 to 9 after adding four characters to five.
            int start = builder.length();
            builder.append(text);
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public CharSequence build() {
            return builder;
        }
    }
}
