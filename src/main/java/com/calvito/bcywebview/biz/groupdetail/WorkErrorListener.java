package com.calvito.bcywebview.biz.groupdetail;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Before the team's intro is drawn: its "more" link shows when the intro runs past the two lines it is cut to.
 */
class WorkErrorListener implements ViewTreeObserver.OnPreDrawListener {
    private final NewTeamDetailActivity activity;

    WorkErrorListener(NewTeamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        activity.introText.getViewTreeObserver().removeOnPreDrawListener(this);
        activity.moreIntroText.setVisibility(activity.introText.getLineCount() > 2 ? View.VISIBLE : View.GONE);
        return true;
    }
}
