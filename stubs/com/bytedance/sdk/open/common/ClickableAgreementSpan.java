// Stand-in for the Douyin open SDK (not served by any registry): a link in the agreement text, in its colour, that hands its url
// to the listener when tapped.
package com.bytedance.sdk.open.common;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableAgreementSpan extends ClickableSpan {
    private final String url;
    private final int color;
    private final UrlClickListener listener;

    public ClickableAgreementSpan(String url, int color, UrlClickListener listener) {
        this.url = url;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onUrlClick(url);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(false);
    }
}
