/*
 * Builds its children in code: back and close at the start, a centred single-line title that
 * ellipsizes at the end, and a share button at the end. Clicks reach one listener and are dropped
 * while none is set. setScrollProgress maps a 0 to 1 value onto both the white background's alpha
 * and the title's alpha. The constructor calls it with 0, so the bar starts transparent with an
 * invisible title.
 */
package com.ss.android.videoweb.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The landing page's title bar: back, the page title, share ("more") and close. Its background and
 * title fade in as the header collapses (scroll progress 0 to 1); in a vertical-video page (mode 1)
 * the title stays hidden.
 */
public class TitleBar extends FrameLayout {
    public interface TitleBarActionListener {
        void onCloseClick();

        void onShareClick();

        void onBackClick();
    }

    private final TextView titleView;
    private final TextView backView;
    private final TextView moreView;
    private final TextView closeView;
    private TitleBarActionListener listener;
    private int mode;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener is read at click time, so setActionListener can come any time after
        // construction, and null silences the buttons.
        backView = addButton(context, "<", Gravity.START | Gravity.CENTER_VERTICAL, v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        });
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        closeView = addButton(context, "x", Gravity.START | Gravity.CENTER_VERTICAL, v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
        });
        ((LayoutParams) closeView.getLayoutParams()).leftMargin = (int) (48 * getResources().getDisplayMetrics().density);
        moreView = addButton(context, "...", Gravity.END | Gravity.CENTER_VERTICAL, v -> {
            if (listener != null) {
                listener.onShareClick();
            }
        });
        setScrollProgress(0);
    }

    private TextView addButton(Context context, String text, int gravity, OnClickListener click) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setOnClickListener(click);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    public void setActionListener(TitleBarActionListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleBarMode(int mode) {
        this.mode = mode;
        // Only visibility changes here; the mode is also kept so that setScrollProgress holds the
        // title's alpha at 0 in mode 1.
        titleView.setVisibility(mode == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    public void setMoreBtnVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden share button takes no space.
        moreView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setScrollProgress(float progress) {
        // Clamped first: 1.4 acts as 1, fully opaque white, and 0.5 gives alpha 127, since 127.5
        // is truncated.
        float alpha = Math.max(0f, Math.min(1f, progress));
        setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
        titleView.setAlpha(mode == 1 ? 0f : alpha);
    }
}
