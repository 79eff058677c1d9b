package com.garnomex.commonbiz.bridge.module;

import android.app.Activity;

import com.garnomex.commonbiz.actionbar.ActionBar;

import org.json.JSONObject;

/** The older web screen as its page's bridge calls (view.* methods) reach it. */
public interface WebBridgeHost {
    Activity getActivity();

    void closePage();

    void setShareInfo(String title, String desc, String image, String link);

    void setRefreshEnabled(boolean enabled);

    void setSwipeBackEnabled(boolean enabled);

    long getCreateTime();

    void setPageTitle(String title);

    void setPageInfo(JSONObject object);

    void showShareButton(boolean show);

    void setActionBarConfig(ActionBar.ActionBarStyle config);
}
