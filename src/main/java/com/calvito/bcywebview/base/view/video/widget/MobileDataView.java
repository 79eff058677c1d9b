package com.calvito.bcywebview.base.view.video.widget;

import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;

/**
 * The prompt shown before a video plays over mobile data: it names the video's size, and a tap on it confirms.
 */
public class MobileDataView {
    private final View view;

    public interface PlayListener {
        void onPlayConfirmed();
    }

    public MobileDataView(View view) {
        this.view = view;
    }

    public void show(String size, final PlayListener listener) {
        if (view == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(view.getContext().getString(R.string.video_mobile_data_tip, size));
        }
        view.setOnClickListener(v -> {
            hide();
            if (listener != null) {
                listener.onPlayConfirmed();
            }
        });
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
