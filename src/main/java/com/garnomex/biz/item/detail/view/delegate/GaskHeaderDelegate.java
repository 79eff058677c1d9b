/*
 * Puts the question at the top of the list. Each non-null QuestionInfo gets a DetailHeader built
 * over the header layout with the context given to the constructor. HeaderHolder forwards binding
 * to that header.
 */
package com.garnomex.biz.item.detail.view.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garnomex.biz.item.R;
import com.garnomex.biz.item.groupask.view.header.DetailHeader;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.lib.list.ListViewHolder;
import com.garnomex.lib.list.SimpleDelegate;

/**
 * The question at the top of a group question page's delegate list (its header), shown by the page's DetailHeader.
 */
public class GaskHeaderDelegate extends SimpleDelegate<QuestionInfo, GaskHeaderDelegate.HeaderHolder> {
    private final Context context;

    public GaskHeaderDelegate(Context context) {
        this.context = context;
    }

    @Override
    public HeaderHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // DetailHeader is built with the constructor's context, while the layout is inflated
        // through the list's inflater.
        return new HeaderHolder(new DetailHeader(inflater.inflate(R.layout.newteamdetail_header, parent, false), context));
    }

    @Override
    public boolean accept(QuestionInfo data, long seq) {
        return data != null;
    }

    public static class HeaderHolder extends ListViewHolder<QuestionInfo> {
        private final DetailHeader header;

        HeaderHolder(DetailHeader header) {
            // The row's view is the header's own view, so whatever DetailHeader draws is what the
            // list shows.
            super(header.getView());
            this.header = header;
        }

        @Override
        public void bindData(QuestionInfo data) {
            super.bindData(data);
            // Binding passes the item view's context, not the context stored in the delegate.
            header.bind(data, itemView.getContext());
        }
    }
}
