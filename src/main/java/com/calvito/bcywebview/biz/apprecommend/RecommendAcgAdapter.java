/*
 * Lays out the grid as a header at position 0, one cell per item at positions 1 to n, and a blank
 * footer at n + 1. A tap on a cell adds its item to the selection list and records an entry under
 * its position, or drops both, then redraws the tick and calls the callback. Callers read the
 * picks through getSelectedItems and getEnterStatistics.
 */
package com.calvito.bcywebview.biz.apprecommend;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.model.HotSubFollowItem;
import com.garnomex.imageloader.XImageLoader;

import de.greenrobot.daoexample.model.CircleEnterStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * The older onboarding's hot-works grid: a title row, one cell a work or tag (cover, name, a tick when picked; a tap
 * picks or drops it) and an empty last row under the next-step button. Keeps the picks in the order they were made,
 * each with the circle entry it counts as.
 */
class RecommendAcgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view types come from getItemViewType and choose the layout that onCreateViewHolder
     * builds.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final Context context;
    private final List<HotSubFollowItem> items;
    private final RecommendAcgActivity.SelectionCallback callback;
    /**
     * Items are added at the end when picked, so the list's order is the order of picking.
     */
    private final List<HotSubFollowItem> selected = new ArrayList<>();
    /**
     * Entries are keyed by adapter position, which is one more than the item's index because of
     * the header.
     */
    private final SparseArray<CircleEnterStatistics> enterStatistics = new SparseArray<>();

    RecommendAcgAdapter(Context context, List<HotSubFollowItem> items, RecommendAcgActivity.SelectionCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    /**
     * Returns a copy, so callers can change it without touching the adapter's selection.
     */
    List<HotSubFollowItem> getSelectedItems() {
        return new ArrayList<>(selected);
    }

    /**
     * Unlike the selection, this is the live array, which later taps keep changing.
     */
    SparseArray<CircleEnterStatistics> getEnterStatistics() {
        return enterStatistics;
    }

    @Override
    public int getItemCount() {
        // Two is added for the header and the footer, so 3 items give 5 positions.
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, position 0 is the header, 4 is the footer, and 1 to 3 are cells.
        return position == 0 ? TYPE_HEADER : position == items.size() + 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = View.inflate(context, R.layout.hotacg_header, null);
            ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.recommend_acg_title);
        } else if (viewType == TYPE_FOOTER) {
            view = new View(context);
            // The footer is 56dp converted to pixels, for example 112 px at density 2.0.
            view.setMinimumHeight(Math.round(56 * context.getResources().getDisplayMetrics().density));
        } else {
            view = View.inflate(context, R.layout.recommend_acg_item, null);
        }
        // Views inflated without a parent get no layout params, so the width and height are set
        // here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header text is set once at creation and the footer is blank, so only item cells need
        // binding.
        if (getItemViewType(position) != TYPE_ITEM) {
            return;
        }
        // Position 1 maps to items.get(0), because the header takes position 0.
        final HotSubFollowItem item = items.get(position - 1);
        View view = holder.itemView;
        final ImageView tick = view.findViewById(R.id.iv_selected);
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getName());
        XImageLoader.getInstance().displayImage(item.getCover(), (ImageView) view.findViewById(R.id.iv_cover));
        // The tick is reset on every bind, since a recycled cell may still show the last item's
        // state.
        tick.setVisibility(selected.contains(item) ? View.VISIBLE : View.INVISIBLE);
        view.setOnClickListener(v -> {
            // The position is read at tap time, so the entry's key matches the cell's current
            // place.
            int index = holder.getAdapterPosition();
            // If the item was picked, one tap removes it from both the list and the array; if not,
            // it is added to both.
            if (selected.remove(item)) {
                enterStatistics.remove(index);
            } else {
                selected.add(item);
                enterStatistics.put(index, new CircleEnterStatistics(item.getName(), item.getId(), 0,
                        item.getType(), item.getCover()));
            }
            tick.setVisibility(selected.contains(item) ? View.VISIBLE : View.INVISIBLE);
            callback.onSelectionChanged();
        });
    }
}
