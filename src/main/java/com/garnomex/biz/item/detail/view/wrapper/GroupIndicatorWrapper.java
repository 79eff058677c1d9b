package com.garnomex.biz.item.detail.view.wrapper;

import android.content.Context;
import android.view.View;

import com.garnomex.biz.item.groupask.view.header.FilterHeader;
import com.garnomex.commonbiz.model.QuestionInfo;

/**
 * The answers' order switch pinned under a question page's bar once the list's own switch has scrolled away.
 */
public class GroupIndicatorWrapper extends FilterHeader {

    public GroupIndicatorWrapper(View view) {
        super(view);
    }

    public void bind(QuestionInfo questionInfo, Context context, boolean newList) {
        bind(questionInfo, context);
    }
}
