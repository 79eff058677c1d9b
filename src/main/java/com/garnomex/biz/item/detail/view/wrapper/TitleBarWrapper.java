package com.garnomex.biz.item.detail.view.wrapper;

import android.content.Context;
import android.view.View;

import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.widget.activity.BaseActivity;

/**
 * The mixed page's title bar: the tree's TopBarWrapper (back, author, follow, share) on the bar view, whose author
 * part fades in as the page's own author bar folds away.
 */
public class TitleBarWrapper {

    private final TopBarWrapper topBar;
    private final View authorContainer;

    public TitleBarWrapper(View titleBar, BaseActivity activity) {
        topBar = new TopBarWrapper(titleBar, activity);
        authorContainer = titleBar.findViewById(R.id.bar_author_container);
    }

    public void bind(Complex complex, Context context) {
        topBar.bind(complex, context);
    }

    /**
     * 0 hides the bar's author part, 1 shows it fully.
     */
    public void updateAlpha(float alpha) {
        authorContainer.setAlpha(alpha);
    }

    public void onUnliked() {
        topBar.showRepostTip();
    }

    public void setFollowed(boolean followed) {
        topBar.updateFollowState(followed);
    }
}
