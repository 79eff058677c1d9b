/*
 * Wraps a CollectionSelectDialog behind a listener interface of its own, passing onSelect and
 * onAdd on to the caller's SelectListener when one is given. Building it also sets the shared
 * static CollectionSelectDialog.maxHeight from the application context. show() and dismiss()
 * forward to the wrapped dialog.
 */
package com.calvito.bcywebview.base.view.dialog;

import android.content.Context;

import com.garnomex.commonbiz.model.CollectInfo;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class PluginApiDialog {

    public static ChangeQuickRedirect changeQuickRedirect;

    private CollectionSelectDialog dialog;

    public PluginApiDialog(Context context, SelectListener selectListener, ITrackHandler handler) {
        // This is a static write, so it affects every CollectionSelectDialog. It is measured from
        // App.context() rather than the passed context; for example, a 2340 px screen with an 80
        // px status bar gives 2260.
        CollectionSelectDialog.maxHeight= UIUtils.getScreenHeight(App.context()) - UIUtils.getStatusBarHeight(App.context());
        // Creating the wrapped dialog starts its first page request at once, so building a
        // PluginApiDialog issues a request even if it is never shown.
        dialog = new CollectionSelectDialog(context, new CollectionSelectDialog.CollectionSelectListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSelect(boolean isFavorite, CollectInfo info) {
                // The boolean is boxed as a Byte, 1 or 0, before it is handed to the proxy.
                if (PatchProxy.proxy(new Object[]{new Byte(isFavorite ? (byte) 1 : (byte) 0), info}, this, changeQuickRedirect, false, 130).isSupported) {
                    return;
                }
                // A null selectListener makes selections and add requests be silently dropped.
                if (selectListener != null) {
                    selectListener.onSelect(isFavorite, info);
                }
            }

            @Override
            public void onAdd() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 129).isSupported) {
                    return;
                }
                if (selectListener != null) {
                    selectListener.onAdd();
                }
            }
        }, handler);
    }

    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 132).isSupported) {
            return;
        }
        // dialog is assigned in the constructor, and the null check guards these forwards.
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 131).isSupported) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface SelectListener {

        void onSelect(boolean isFavorite, CollectInfo info);

        void onAdd();
    }
}
