/*
 * Every count, view type, holder creation, bind and recycle call goes straight to the wrapped
 * LoadMoreAdapter, so a position here is the same position there, footer row included. The
 * observer registered in the constructor copies each of the inner adapter's change notices onto
 * this adapter. That is how setList, enableLoadMore and the footer state changes reach the
 * RecyclerView this adapter is set on.
 */
package com.bytedance.awemeopen.apps.framework.framework.loadmoreadapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Hands a load-more adapter to a RecyclerView: rows, types and holders come from the inner
 * adapter, and its change notices are passed on.
 */
public class LoadMoreWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LoadMoreAdapter<?> inner;

    public LoadMoreWrapperAdapter(LoadMoreAdapter<?> inner) {
        this.inner = inner;
        // This observer is registered once, at construction. Without it, this adapter's
        // RecyclerView would not hear of changes to the inner adapter and would not redraw.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A range move is replayed as single moves, one per item. For example, moving 2
                // items from 3 to 7 sends 3 to 7, then 4 to 8.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + i, toPosition + i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return inner.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding the footer position runs the inner adapter's footer bind, which can ask its
        // listener for the next page.
        inner.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // LoadMoreAdapter does not override the payload form. RecyclerView.Adapter's default
        // therefore passes it on to the two-argument bind, and the payloads are dropped.
        inner.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        inner.onViewRecycled(holder);
    }
}
