/*
 * Builds the question page's recycler list: two fixed header rows, then the model's answers
 * shifted by HEADERS. The header rows reuse views the caller built, each wrapped in a bare view
 * holder. Answer rows are inflated answer holders, each bound to the answer at its position minus
 * two. Attach and detach callbacks keep visibleItems keyed by answer index, and the page reads it
 * through getVisibleItems.
 */
package com.calvito.bcywebview.biz.groupdetail.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.groupdetail.holder.FilterHeaderHolder;
import com.calvito.bcywebview.biz.groupdetail.holder.TeamHeaderHolder;
import com.garnomex.biz.item.groupask.view.viewholder.GroupAnswerViewHolder;
import com.garnomex.commonbiz.model.FeedGAnswerDetail;
import com.garnomex.lib.base.track.ITrackHandler;

import java.util.List;

/**
 * The question page's list: the question, the order switch, then its answers in the tree's answer rows. It keeps
 * the answers on screen by their index, for the page's impression logs.
 */
public class GaskAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The first two positions use their own position as view type, 0 for the team header and 1 for
     * the filter header, so these values must follow the header order.
     */
    private static final int TYPE_TEAM = 0;
    private static final int TYPE_FILTER = 1;
    private static final int TYPE_ANSWER = 2;
    /**
     * HEADERS is the number of positions before the first answer; every position-to-answer
     * conversion subtracts it.
     */
    private static final int HEADERS = 2;

    private final Context context;
    private final TeamHeaderHolder teamHeader;
    private final FilterHeaderHolder filterHeader;
    private final GaskAnswerModel model;
    /**
     * Keyed by answer index, not adapter position: the answer at adapter position 5 is stored
     * under 3.
     */
    private final SparseArray<FeedGAnswerDetail> visibleItems = new SparseArray<>();

    public GaskAnswerAdapter(Context context, TeamHeaderHolder teamHeader, FilterHeaderHolder filterHeader,
            GaskAnswerModel model, String sourcePage, String groupId) {
        this.context = context;
        this.teamHeader = teamHeader;
        this.filterHeader = filterHeader;
        this.model = model;
    }

    public SparseArray<FeedGAnswerDetail> getVisibleItems() {
        return visibleItems;
    }

    public List<FeedGAnswerDetail> getItems() {
        return model.getAnswers();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives TYPE_TEAM, position 1 gives TYPE_FILTER, and position 7 gives
        // TYPE_ANSWER.
        return position < HEADERS ? position : TYPE_ANSWER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TEAM || viewType == TYPE_FILTER) {
            // Each header is one view instance, given recycler layout params that span the list's
            // width.
            View view = viewType == TYPE_TEAM ? teamHeader.getView() : filterHeader.getView();
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }
        // The context is cast to ITrackHandler, so it must implement that interface or creating
        // the first answer row throws ClassCastException.
        return new GroupAnswerViewHolder(LayoutInflater.from(context).inflate(R.layout.talk_detail_item_new, parent, false),
                (ITrackHandler) context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding; position 2 binds answer 0.
        if (holder instanceof GroupAnswerViewHolder) {
            ((GroupAnswerViewHolder) holder).bind(context, getItems().get(position - HEADERS));
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // getAdapterPosition returns -1 for a holder without a position, giving a negative index;
        // the bounds check skips that case and the headers.
        int index = holder.getAdapterPosition() - HEADERS;
        if (holder instanceof GroupAnswerViewHolder && index >= 0 && index < getItems().size()) {
            visibleItems.put(index, getItems().get(index));
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Uses the same position-derived key as attach; header positions give negative keys and
        // are skipped, and removing an absent key does nothing.
        int key = holder.getAdapterPosition() - HEADERS;
        if (key >= 0) {
            visibleItems.remove(key);
        }
    }

    @Override
    public int getItemCount() {
        // Both headers are always counted, so an empty answer list still shows the question and
        // the order switch.
        return HEADERS + getItems().size();
    }
}
