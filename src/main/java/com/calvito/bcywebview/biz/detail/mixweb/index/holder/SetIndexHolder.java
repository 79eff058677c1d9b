/*
 * Wires the series line's four views once, at construction, so that a tap only broadcasts an event
 * through the shared BaseObserver and the page's watcher does the work. bind then fills the title,
 * the visibility of the previous and next arrows, and the subscribe label from the Complex's
 * series data. setSubscribed can be called on its own to flip the label without a full rebind, and
 * show and hide toggle the whole line.
 */
package com.calvito.bcywebview.biz.detail.mixweb.index.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.observer.BaseObserver;

import de.greenrobot.daoexample.model.Complex;
import de.greenrobot.daoexample.model.NovelSet;

/**
 * The mixed page's series line in its header: the series' title, the previous and next posts (the page's 184 and 183),
 * the series' index (186) and its subscribe button (181), which reads "subscribed" while the user follows the series.
 */
public class SetIndexHolder {
    private final View rootView;
    private final TextView titleView;
    private final View prevView;
    private final View nextView;
    private final TextView bookView;

    public SetIndexHolder(View rootView) {
        this.rootView = rootView;
        titleView = rootView.findViewById(R.id.tv_set_title);
        prevView = rootView.findViewById(R.id.set_prev);
        nextView = rootView.findViewById(R.id.set_next);
        bookView = rootView.findViewById(R.id.set_book);
        // Tapping the series title opens the series index.
        titleView.setOnClickListener(v -> BaseObserver.getInstance().notifyWatchers(BaseObserver.NOVEL_GO_INDEX));
        prevView.setOnClickListener(v -> BaseObserver.getInstance().notifyWatchers(BaseObserver.NOVEL_GO_PRE));
        nextView.setOnClickListener(v -> BaseObserver.getInstance().notifyWatchers(BaseObserver.NOVEL_GO_NEXT));
        bookView.setOnClickListener(v -> BaseObserver.getInstance().notifyWatchers(BaseObserver.NOVEL_DO_BOOK));
    }

    public void bind(Complex complex, Context context) {
        // bind expects the Complex to carry series data; a null set_data would fail when the title
        // is read.
        NovelSet set = complex.getSet_data();
        titleView.setText(set.getTitle());
        // INVISIBLE rather than GONE keeps each arrow's space in the layout even when there is no
        // earlier or later post.
        prevView.setVisibility(set.getSet_post_prev() == null ? View.INVISIBLE : View.VISIBLE);
        nextView.setVisibility(set.getSet_post_next() == null ? View.INVISIBLE : View.VISIBLE);
        setSubscribed(set.isSubscribed());
    }

    /**
     * Only the label changes here; the click handler stays the same, so the page decides on each
     * tap whether to subscribe or unsubscribe.
     */
    public void setSubscribed(boolean subscribed) {
        bookView.setText(subscribed ? R.string.series_has_book : R.string.series_book);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }
}
