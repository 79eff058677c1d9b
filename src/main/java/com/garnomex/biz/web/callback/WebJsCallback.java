/*
 * Host operations a page's JavaScript bridge can call on its screen. These cover loading state,
 * dialogs, title and action-bar styling, URL opening, sharing, reload, scroll and refresh control,
 * login and permission checks, plus a hook to send JSON back to the page.
 */
package com.garnomex.biz.web.callback;

import com.garnomex.commonbiz.actionbar.ActionBar;

import org.json.JSONObject;

public interface WebJsCallback {
    public void setLoading(boolean show);

    public void setIntValue(String key, Integer value);

    public void showDialog(String title, String message, String positiveButtonTitle, String negativeButtonTitle);

    public void callJs(JSONObject jsonObject);

    public boolean checkPermission(String key, String errorMsg);

    public void setTitle(String title);

    public void openUrl(String url);

    public void applyStyle(ActionBar.ActionBarStyle style);

    public void applyRgbaStyle(ActionBar.ActionBarColors rgbaColors);

    public void setShareUrl(String url);

    public void reload();

    public long getLastLoadTime();

    public void setScrollEnabled(boolean scrollEnabled);

    public void dismissLoading();

    public void setRefreshEnabled(boolean enabled);

    public boolean isLoggedIn();
}
