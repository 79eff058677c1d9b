/*
 * Turns each non-null FeedGAnswerDetail into a list row. onCreateViewHolder inflates the answer
 * layout into a GroupAnswerViewHolder and wraps it in an AnswerHolder. Its bindData hands the
 * answer on to that row.
 */
package com.garnomex.biz.item.detail.view.delegate;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garnomex.biz.item.R;
import com.garnomex.biz.item.groupask.view.viewholder.GroupAnswerViewHolder;
import com.garnomex.commonbiz.model.FeedGAnswerDetail;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.list.ListViewHolder;
import com.garnomex.lib.list.SimpleDelegate;

/**
 * One answer of a group question page's delegate list, in the tree's answer row (GroupAnswerViewHolder).
 */
public class GaskDetailDelegate extends SimpleDelegate<FeedGAnswerDetail, GaskDetailDelegate.AnswerHolder> {
    private QuestionInfo questionInfo;

    public void setQuestionInfo(QuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
    }

    @Override
    public AnswerHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The row gets the delegate's context, which the list supplies.
        return new AnswerHolder(new GroupAnswerViewHolder(inflater.inflate(R.layout.talk_detail_item_new, parent, false),
                getContext()));
    }

    @Override
    public boolean accept(FeedGAnswerDetail data, long seq) {
        // Null entries are refused, so this delegate never binds one.
        return data != null;
    }

    public static class AnswerHolder extends ListViewHolder<FeedGAnswerDetail> {
        private final GroupAnswerViewHolder row;

        AnswerHolder(GroupAnswerViewHolder row) {
            // The wrapper shares the row's item view, so the list places the same view that
            // GroupAnswerViewHolder fills.
            super(row.itemView);
            this.row = row;
        }

        @Override
        public void bindData(FeedGAnswerDetail data) {
            super.bindData(data);
            row.bind(itemView.getContext(), data);
        }
    }
}
