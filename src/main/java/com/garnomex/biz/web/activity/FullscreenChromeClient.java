/*
 * A WebChromeClient whose show-custom-view and hide-custom-view callbacks pass straight to the
 * platform defaults unless the hotfix proxy takes them over. It adds no fullscreen handling of its
 * own.
 */
package com.garnomex.biz.web.activity;

import android.view.View;
import android.webkit.WebChromeClient;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class FullscreenChromeClient extends WebChromeClient {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private, so only classes in the activity package can create this client.
     */
    FullscreenChromeClient() {

    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (PatchProxy.proxy(new Object[]{view, callback}, this, changeQuickRedirect, false, 16515).isSupported) {
            return;
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16516).isSupported) {
            return;
        }
        super.onHideCustomView();
    }

}
