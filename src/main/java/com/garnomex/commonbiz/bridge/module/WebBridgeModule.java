/*
 * Routes the page's bridge calls to a WebBridgeHost. The constructor wraps this object in a
 * ViewBridgeMethods, which the web view calls. Each WebJsCallback method here either forwards to
 * one host method, returns a fixed value or does nothing. The host is the only state and is fixed
 * at construction. getMethods hands out the wrapper to be registered.
 */
package com.garnomex.commonbiz.bridge.module;

import com.garnomex.biz.web.bridge.ViewBridgeMethods;
import com.garnomex.biz.web.callback.WebJsCallback;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.lib.base.track.VisibilityAware;

import org.json.JSONObject;

/**
 * The page bridge of the older web screen: the app's view.* bridge methods ({@link ViewBridgeMethods}),
 * each call handed to the host under the older screen's name. Jobs that host never had do nothing.
 */
public class WebBridgeModule implements WebJsCallback {
    private final WebBridgeHost host;
    private final ViewBridgeMethods methods;

    public WebBridgeModule(WebBridgeHost host) {
        this.host = host;
        // Passing this module in means the bridge methods the page calls come back to the
        // overrides below.
        this.methods = new ViewBridgeMethods(this);
    }

    /** The bridge methods to register with the page's web view. */
    public Object getMethods() {
        return this.methods;
    }

    @Override
    public void reload() {
        this.host.closePage();
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        this.host.setRefreshEnabled(enabled);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        this.host.setSwipeBackEnabled(enabled);
    }

    @Override
    public long getLastLoadTime() {
        return this.host.getCreateTime();
    }

    @Override
    public void setTitle(String title) {
        this.host.setPageTitle(title);
    }

    @Override
    public void callJs(JSONObject jsonObject) {
        this.host.setPageInfo(jsonObject);
    }

    @Override
    public void setLoading(boolean show) {
        this.host.showShareButton(show);
    }

    @Override
    public void applyStyle(ActionBar.ActionBarStyle style) {
        this.host.setActionBarConfig(style);
    }

    @Override
    public void showDialog(String title, String desc, String image, String link) {
        this.host.setShareInfo(title, desc, image, link);
    }

    @Override
    public boolean isLoggedIn() {
        // True only when the host's activity implements VisibilityAware and reports VISIBLE; any
        // other activity gives false.
        return this.host.getActivity() instanceof VisibilityAware
                && ((VisibilityAware) this.host.getActivity()).getVisibility() == VisibilityAware.VISIBLE;
    }

    @Override
    public void setIntValue(String key, Integer value) {
    }

    @Override
    public boolean checkPermission(String key, String errorMsg) {
        // Returns false for every key, so no permission check from the page passes here.
        return false;
    }

    @Override
    public void openUrl(String url) {
    }

    @Override
    public void applyRgbaStyle(ActionBar.ActionBarColors rgbaColors) {
    }

    @Override
    public void setShareUrl(String url) {
    }

    @Override
    public void dismissLoading() {
    }
}
