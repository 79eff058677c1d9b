/*
 * Stand-in for the ad web view SDK's hop-intercept tip (not served by any registry): shows a
 * message, a loading or a ready state in the tip cover, and takes a snapshot of the page behind it.
 */
package com.ss.android.adwebview.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TipController {
    public static final String LOADING = "loading";
    public static final String READY = "ready";

    private final FrameLayout layout;
    private final TextView text;

    public TipController(FrameLayout layout) {
        this.layout = layout;
        this.text = new TextView(layout.getContext());
        layout.addView(text);
    }

    public void reset() {
        text.setText("");
        layout.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        text.setText(message);
        layout.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        setMessage(LOADING);
    }

    public void showReady() {
        setMessage(READY);
    }

    public static Bitmap captureBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
