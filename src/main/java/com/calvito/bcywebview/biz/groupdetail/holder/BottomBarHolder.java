/*
 * The root view itself is the answer entry's click target; the share button is a child found
 * inside it.
 */
package com.calvito.bcywebview.biz.groupdetail.holder;

import android.view.View;

import com.calvito.bcywebview.R;

/**
 * The question page's bottom bar: the answer entry (the bar itself) and its share button.
 */
public class BottomBarHolder {
    private final View postView;
    private final View shareView;

    public BottomBarHolder(View root) {
        postView = root;
        shareView = root.findViewById(R.id.gask_bottom_share);
    }

    public View getPostView() {
        return postView;
    }

    public View getShareView() {
        return shareView;
    }

    /**
     * A new listener replaces any earlier one on that view. Because share sits inside the post
     * view, a tap on share goes to its own listener, not to the bar's.
     */
    public void setOnShareClickListener(View.OnClickListener listener) {
        shareView.setOnClickListener(listener);
    }

    public void setOnPostClickListener(View.OnClickListener listener) {
        postView.setOnClickListener(listener);
    }
}
