package com.calvito.bcywebview.base.view.video.widget;

import android.view.View;
import android.widget.TextView;

/**
 * The player's preparing overlay: shown from the start of preparing until the first frame, with the video's title.
 */
public class PrepareView {
    private final View view;

    public PrepareView(View view) {
        this.view = view;
    }

    public void setTitle(String title) {
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        }
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
