/*
 * A generic list adapter that holds its rows in one ArrayList. Subclasses read that list in
 * getView. The adapter keeps the caller's list object as its own storage. update replaces the
 * contents in place and then notifies observers, and getItems hands out the same live list. Count
 * and item lookups read that list directly.
 */
package com.garnomex.commonbiz.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class BaseModelAdapter<T> extends BaseAdapter {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Live backing list shared with subclasses and with callers of getItems; changes made outside
     * update are not announced to observers.
     */
    protected ArrayList<T> models;
    protected Context context;

    public BaseModelAdapter(Context context, ArrayList<T> models) {
        this.context = context;
        // A null argument becomes an empty list, so every later method can use models without a
        // null check. A non-null list is stored by reference, not copied.
        if (models == null) {
            this.models = new ArrayList<>();
        } else {
            this.models = models;
        }
    }

    @Override
    public int getCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20109);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return models != null ? models.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 20108);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when update reorders or replaces
        // the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Subclasses such as AlbumAdapter supply the real row view.
        return null;
    }

    public void update(List<T> datas) {
        if (PatchProxy.proxy(new Object[]{datas}, this, changeQuickRedirect, false, 20110).isSupported) {
            return;
        }
        // A null argument leaves the current rows untouched, while an empty list clears them all
        // and still notifies observers.
        if (datas == null) {
            return;
        }
        models.clear();
        for (T data : datas) {
            models.add(data);
        }
        // Observers are told only after the whole copy is done, so the list view redraws once per
        // update.
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return models;
    }
}
