/*
 * Shows the event's intro as HTML inside a scroll view built in code. The event and the views may
 * arrive in either order: setEvent and onCreateView both call showIntro, which writes only once
 * both exist. Each scroll change passes its vertical delta to the fold listener, and scrollFoldTo
 * moves the scroll position to the folded amount.
 */
package com.calvito.bcywebview.biz.event;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.calvito.bcywebview.base.view.foldview.FoldLayout;
import com.garnomex.commonbiz.model.Event;
import com.garnomex.lib.base.utils.UIUtils;

/**
 * The event's intro, shown once the host hands in the event; its scrolls go to the host's fold listener.
 */
public class EventIntroFragment extends Fragment implements FoldLayout.FoldablePage {
    private FoldLayout.OnFoldChangedListener foldListener;
    private ScrollView scrollView;
    private TextView introText;
    private Event event;

    @Override
    public void setOnFoldChangedListener(FoldLayout.OnFoldChangedListener listener) {
        foldListener = listener;
    }

    @Override
    public void scrollFoldTo(int folded) {
        if (scrollView != null) {
            // The folded amount is used directly as the vertical scroll offset.
            scrollView.scrollTo(0, folded);
        }
    }

    /** The event whose intro is shown; it may come before or after the page's views are made. */
    public void setEvent(Event event) {
        this.event = event;
        showIntro();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scrollView = new ScrollView(requireContext());
        introText = new TextView(requireContext());
        int padding = UIUtils.dip2px(16, requireContext());
        introText.setPadding(padding, padding, padding, padding);
        scrollView.addView(introText);
        scrollView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (foldListener != null) {
                // The listener gets the change since the last scroll, not the position: scrolling
                // from 120 to 150 passes 30, and scrolling back up passes a negative value.
                foldListener.onFoldChanged(y - oldY);
            }
        });
        showIntro();
        return scrollView;
    }

    private void showIntro() {
        if (introText != null && event != null && event.getIntro() != null) {
            introText.setText(Html.fromHtml(event.getIntro()));
        }
    }
}
