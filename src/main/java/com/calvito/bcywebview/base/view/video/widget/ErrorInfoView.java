/*
 * Shows or hides an error overlay view, writing the message into it when it is a TextView.
 */
package com.calvito.bcywebview.base.view.video.widget;

import android.view.View;
import android.widget.TextView;

/**
 * The player's error overlay: shows why the video cannot play.
 */
public class ErrorInfoView {
    private final View view;

    public ErrorInfoView(View view) {
        this.view = view;
    }

    public void show(String errorText) {
        if (view == null) {
            return;
        }
        // Any other kind of view is only made visible, and the text is dropped.
        if (view instanceof TextView) {
            ((TextView) view).setText(errorText);
        }
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
