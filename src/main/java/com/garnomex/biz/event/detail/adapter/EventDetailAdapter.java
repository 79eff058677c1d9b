/*
 * Wraps a feed adapter behind two fixed rows. Positions 0 and 1 show views that the header and
 * order-switch holders already own. Every later position is shifted down by HEADER_COUNT and
 * handed to the feed adapter for its view type, holder creation and binding. The two fixed rows
 * get staggered-grid params so that they span the full width.
 */
package com.garnomex.biz.event.detail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calvito.bcywebview.biz.main.mainpage.feed.adapter.FeedAdapter;
import com.garnomex.biz.event.detail.holder.EventHeaderHolder;
import com.garnomex.biz.event.detail.holder.OrderIndicatorHolder;

/**
 * The event detail's list: the event header, then the order switch, each across both columns, then the event's
 * posts as the feed adapter shows them.
 */
public class EventDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Feed adapter view types must not equal these two values, because onCreateViewHolder tests
     * for them before delegating.
     */
    private static final int TYPE_HEADER = -1001;
    private static final int TYPE_INDICATOR = -1002;
    /**
     * Count of fixed rows ahead of the feed; list position 5, for example, is feed item 3.
     */
    private static final int HEADER_COUNT = 2;

    private final OrderIndicatorHolder indicator;
    private final EventHeaderHolder header;
    private final FeedAdapter feedAdapter;

    public EventDetailAdapter(Context context, OrderIndicatorHolder indicator, EventHeaderHolder header, FeedAdapter feedAdapter) {
        this.indicator = indicator;
        this.header = header;
        this.feedAdapter = feedAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position == 1) {
            return TYPE_INDICATOR;
        }
        return feedAdapter.getItemViewType(position - HEADER_COUNT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_INDICATOR) {
            // The row wraps the holder's single existing view instead of inflating a new one, so
            // the holder sets the view's content, not onBindViewHolder.
            View view = viewType == TYPE_HEADER ? header.getView() : indicator.getView();
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full span lets the row cross both columns, and FeedItemDecoration skips full-span
            // rows, so these rows get no card spacing.
            params.setFullSpan(true);
            view.setLayoutParams(params);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return feedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions 0 and 1 are not bound here; their holders fill their own views through bind
        // and the select methods.
        if (position >= HEADER_COUNT) {
            feedAdapter.onBindViewHolder(holder, position - HEADER_COUNT);
        }
    }

    @Override
    public int getItemCount() {
        // With an empty feed the count is still 2, so the header and the switch still show.
        return HEADER_COUNT + feedAdapter.getItemCount();
    }
}
