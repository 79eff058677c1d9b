/*
 * Hides the end-of-video overlay when it is tapped, then asks the listener to replay.
 */
package com.calvito.bcywebview.base.view.video.widget;

import android.view.View;

/**
 * The overlay shown when a video ended: a tap replays it.
 */
public class ShareView {
    private final View view;
    private ShareListener listener;

    public interface ShareListener {
        void onReplay();
    }

    public ShareView(View view) {
        this.view = view;
        if (view != null) {
            // The listener field is read at tap time, so setShareListener may be called after
            // construction.
            view.setOnClickListener(v -> {
                hide();
                if (listener != null) {
                    listener.onReplay();
                }
            });
        }
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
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
