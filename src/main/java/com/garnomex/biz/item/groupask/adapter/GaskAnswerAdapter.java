/*
 * Lays out a question page's list as two fixed header rows followed by one row per answer from
 * AnswerDataHelper. Position 0 shows DetailHeader's view, position 1 shows FilterHeader's view,
 * and any later position p shows the answer at p − 2. The attach and detach callbacks keep two
 * SparseArrays keyed by answer index. Within this class, visibleItems gains an answer when its row
 * attaches and loses it on detach, while impressedItems only ever gains one. The getters hand out
 * both arrays themselves.
 */
package com.garnomex.biz.item.groupask.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.item.R;
import com.garnomex.biz.item.groupask.view.header.DetailHeader;
import com.garnomex.biz.item.groupask.view.header.FilterHeader;
import com.garnomex.biz.item.groupask.view.viewholder.GroupAnswerViewHolder;
import com.garnomex.commonbiz.model.FeedGAnswerDetail;
import com.garnomex.lib.base.track.ITrackHandler;

/**
 * A group question page's older list: the question, the order switch, then its answers in the tree's answer
 * rows. It keeps the answers on screen by their index (visible) and those once shown (impressed), for the page's
 * impression logs.
 */
public class GaskAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_DETAIL = 0;
    private static final int TYPE_FILTER = 1;
    private static final int TYPE_ANSWER = 2;
    /**
     * HEADERS is both the header row count and the offset from adapter position to answer index;
     * the two header view types equal their positions.
     */
    private static final int HEADERS = 2;

    private final Context context;
    private final DetailHeader detailHeader;
    private final FilterHeader filterHeader;
    private final AnswerDataHelper dataHelper;
    private final ITrackHandler trackHandler;
    private final SparseArray<FeedGAnswerDetail> visibleItems = new SparseArray<>();
    private final SparseArray<FeedGAnswerDetail> impressedItems = new SparseArray<>();

    public GaskAnswerAdapter(Context context, DetailHeader detailHeader, FilterHeader filterHeader,
            AnswerDataHelper dataHelper, String sourcePage, String groupId, ITrackHandler trackHandler) {
        this.context = context;
        this.detailHeader = detailHeader;
        this.filterHeader = filterHeader;
        this.dataHelper = dataHelper;
        this.trackHandler = trackHandler;
    }

    public SparseArray<FeedGAnswerDetail> getVisibleItems() {
        return visibleItems;
    }

    public SparseArray<FeedGAnswerDetail> getImpressedItems() {
        return impressedItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives TYPE_DETAIL, 1 gives TYPE_FILTER, and every later position, for example
        // 5, gives TYPE_ANSWER.
        return position < HEADERS ? position : TYPE_ANSWER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_DETAIL || viewType == TYPE_FILTER) {
            // Header rows reuse the single header view passed in rather than inflating a new one,
            // and get full width and wrapped height.
            View view = viewType == TYPE_DETAIL ? detailHeader.getView() : filterHeader.getView();
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }
        // Answer rows are inflated fresh and get the adapter's track handler.
        return new GroupAnswerViewHolder(LayoutInflater.from(context).inflate(R.layout.talk_detail_item_new, parent, false),
                trackHandler);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header rows are not bound here; only answer rows get their answer, at position minus
        // HEADERS.
        if (holder instanceof GroupAnswerViewHolder) {
            ((GroupAnswerViewHolder) holder).bind(context, dataHelper.getAnswers().get(position - HEADERS));
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Position 3 maps to answer 1; header positions give negative indexes, and an out-of-range
        // index fails the size check.
        int index = holder.getAdapterPosition() - HEADERS;
        if (holder instanceof GroupAnswerViewHolder && index >= 0 && index < dataHelper.getAnswers().size()) {
            visibleItems.put(index, dataHelper.getAnswers().get(index));
            impressedItems.put(index, dataHelper.getAnswers().get(index));
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        int index = holder.getAdapterPosition() - HEADERS;
        // Header rows give negative indexes and are skipped; impressedItems keeps the entry the
        // attach added.
        if (index >= 0) {
            visibleItems.remove(index);
        }
    }

    @Override
    public int getItemCount() {
        // With no answers the list still shows the two header rows.
        return HEADERS + dataHelper.getAnswers().size();
    }
}
