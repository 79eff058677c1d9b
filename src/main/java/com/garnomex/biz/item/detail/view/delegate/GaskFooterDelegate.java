/*
 * Binds the footer row from two values set on the delegate, not from the Footer card, which
 * carries no data. The question's group post count fills the count text, and orderType decides
 * which of the two sort switches is selected. Both setters must have run before a bind for the row
 * to show their values.
 */
package com.garnomex.biz.item.detail.view.delegate;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.lib.list.ListViewHolder;
import com.garnomex.lib.list.SimpleDelegate;

/**
 * The line under a group question page's delegate list: the question's answer count and the answers' order
 * ("hot" or "time"), for a footer card (Footer) that the list holds.
 */
public class GaskFooterDelegate extends SimpleDelegate<GaskFooterDelegate.Footer, GaskFooterDelegate.FooterHolder> {
    private QuestionInfo questionInfo;
    private String orderType;

    public void setQuestionInfo(QuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    @Override
    public FooterHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new FooterHolder(inflater.inflate(R.layout.gquestion_header_filter, parent, false));
    }

    @Override
    public boolean accept(Footer data, long seq) {
        return data != null;
    }

    @Override
    public void onBindViewHolder(FooterHolder holder, Footer data) {
        super.onBindViewHolder(holder, data);
        // Without a question or its group, the count text is not touched, so a reused row keeps
        // what it showed before.
        if (questionInfo != null && questionInfo.getGroup() != null) {
            holder.countView.setText(holder.itemView.getContext().getString(R.string.gask_answer_count,
                    questionInfo.getGroup().getPostNum()));
        }
        // At most one switch is selected: "time" selects only the time switch, and null or any
        // other value selects neither.
        holder.hotView.setSelected("hot".equals(orderType));
        holder.timeView.setSelected("time".equals(orderType));
    }

    /** The footer card. */
    public static class Footer {
    }

    public static class FooterHolder extends ListViewHolder<Footer> {
        final TextView countView;
        final TextView hotView;
        final TextView timeView;

        FooterHolder(android.view.View view) {
            super(view);
            countView = (TextView) view.findViewById(R.id.gask_answer_count);
            hotView = (TextView) view.findViewById(R.id.gask_sort_like);
            timeView = (TextView) view.findViewById(R.id.gask_sort_time);
        }
    }
}
