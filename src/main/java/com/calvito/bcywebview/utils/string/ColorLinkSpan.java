/*
 * Draws a link in a colour taken from a resource and, on tap, asks the system to view its URL in
 * whatever app handles it.
 */
package com.calvito.bcywebview.utils.string;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A link drawn in the given colour without underline; a click opens its URL.
 */
public class ColorLinkSpan extends ClickableSpan {
    private final String url;
    private final Context context;
    private final int colorRes;

    public ColorLinkSpan(String url, Context context, int colorRes) {
        this.url = url;
        this.context = context;
        this.colorRes = colorRes;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The colour resource is resolved against the stored context at each draw.
        ds.setColor(ContextCompat.getColor(context, colorRes));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the stored context start the activity even when it is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
