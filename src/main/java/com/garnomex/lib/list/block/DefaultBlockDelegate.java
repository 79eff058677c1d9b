/*
 * Catch-all delegate: accept returns true for any item at any position, and each holder it creates
 * is the standard block holder from BlockViewHolder.createHolder. It does not set blocks on that
 * holder itself. Like the other delegates, it first offers holder creation to PatchProxy.
 */
package com.garnomex.lib.list.block;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garnomex.lib.list.ListViewHolder;
import com.garnomex.lib.list.SimpleDelegate;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DefaultBlockDelegate extends SimpleDelegate<Object, ListViewHolder<Object>> {
    public static ChangeQuickRedirect quickRedirect;

    @Override
    public boolean accept(Object o, long position) {
        return true;
    }

    @Override
    public ListViewHolder<Object> onCreateViewHolder(LayoutInflater inflater,
                                                     ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, parent}, this, quickRedirect, false, 23865);
        if (result.isSupported) {
            return (ListViewHolder) result.result;
        }
        // The declared type is ListViewHolder<Object>, but the object returned is always a
        // BlockViewHolder.
        return BlockViewHolder.createHolder(inflater, parent);
    }
}
