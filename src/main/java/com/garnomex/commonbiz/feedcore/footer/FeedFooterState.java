package com.garnomex.commonbiz.feedcore.footer;

/**
 * The load-more footer's state: -1 or 0 loading, 1 nothing shown, 2 failed, 3 finished
 * (FooterLoadingHolder draws each).
 */
public class FeedFooterState {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
