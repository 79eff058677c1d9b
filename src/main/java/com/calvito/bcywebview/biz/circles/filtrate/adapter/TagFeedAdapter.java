/*
 * Wraps a FeedAdapter by forwarding view types, holder creation, binding and count to it, so the
 * rows are exactly the feed's.
 */
package com.calvito.bcywebview.biz.circles.filtrate.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.main.home.feed.adapter.FeedAdapter;

/**
 * The feed of one circle's filter (a tag or content type of the circle named): the rows of its feed adapter.
 */
public class TagFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final FeedAdapter feedAdapter;

    public TagFeedAdapter(Context context, FeedAdapter feedAdapter, String from, String circleId, String circleName) {
        this.feedAdapter = feedAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        // The type returned here is the one handed back to onCreateViewHolder, so both must come
        // from the same adapter for holders to match their rows.
        return feedAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return feedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        feedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // The count is read from the feed adapter on every call and never cached.
        return feedAdapter.getItemCount();
    }
}
