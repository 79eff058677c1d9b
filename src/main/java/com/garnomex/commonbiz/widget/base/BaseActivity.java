package com.garnomex.commonbiz.widget.base;

import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.page.ITrackPage;

/**
 * The base the older screens name: the app's base activity with the set-up steps those screens override (each
 * screen calls them itself, in its own order), and the page info of a screen that names its page (ITrackPage)
 * as the page its logs carry.
 */
public class BaseActivity extends com.garnomex.commonbiz.widget.activity.BaseActivity {

    protected PageInfo pageInfo;

    public void readIntentExtras() {
    }

    public void initProgress() {
    }

    public void initViews() {
    }

    public void bindListeners() {
    }

    public void loadData() {
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (this instanceof ITrackPage) {
            return ((ITrackPage) this).getPageInfo();
        }
        return super.getCurrentPageInfo();
    }
}
