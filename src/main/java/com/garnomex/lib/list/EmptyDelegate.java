/*
 * Fallback delegate for data that no other delegate takes. It rejects every item in accept,
 * creates holders whose view is an empty Space, and only logs on bind. DelegateManager registers
 * it under INVALID_CARD_TYPE, returns it for null data and, outside debug mode, for unknown types,
 * and removes items resolving to it in intercept.
 */
package com.garnomex.lib.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * EmptyDelegate用于过滤null数据
 */
public class EmptyDelegate extends SimpleDelegate<Object, EmptyDelegate.EmptyViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = EmptyDelegate.class.getSimpleName();

    /**
     * Package-private, so only code in this package, such as DelegateManager, can create it.
     */
    EmptyDelegate() {
    }

    @Override
    public EmptyViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, parent}, this, changeQuickRedirect, false, 23696);
        return proxy.isSupported ? (EmptyViewHolder) proxy.result : EmptyViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(EmptyViewHolder holder, Object data) {
        if (PatchProxy.proxy(new Object[]{holder, data}, this, changeQuickRedirect, false, 23697).isSupported) {
            return;
        }
        Logger.d(TAG, "onBindViewHolder " + data);
    }

    @Override
    public boolean accept(Object data, long now) {
        return false;
    }

    public static class EmptyViewHolder extends ListViewHolder<Object> {
        public static ChangeQuickRedirect changeQuickRedirect;

        EmptyViewHolder(View itemView) {
            super(itemView);
        }

        static EmptyViewHolder create(ViewGroup parent) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent}, null, changeQuickRedirect, true, 23695);
            // The Space uses the parent's context and draws nothing, so an unmatched item occupies
            // an empty view instead of failing.
            return proxy.isSupported ? (EmptyViewHolder) proxy.result : new EmptyViewHolder(new Space(parent.getContext()));
        }
    }

}
