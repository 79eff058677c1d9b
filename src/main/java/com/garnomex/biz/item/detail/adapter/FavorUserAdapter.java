/*
 * Feeds a RecyclerView one row per FavorUserList.UserWithSince entry, each inflated from
 * item_favor_user_list and bound from the entry at its position, with this adapter handed to every
 * holder and the given handler set as its next tracking handler.
 */
package com.garnomex.biz.item.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.item.R;
import com.garnomex.biz.item.detail.view.holder.FavorUserViewHolder;
import com.garnomex.commonbiz.model.FavorUserList;
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

/**
 * Extends the raw TrackAdapter type, so onBindViewHolder receives a plain RecyclerView.ViewHolder
 * and casts it.
 */
public class FavorUserAdapter extends TrackAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<FavorUserList.UserWithSince> users;
    private Context context;

    /**
     * Keeps the caller's list itself, so it must be non-null, and edits to it show only after a
     * notify call.
     */
    public FavorUserAdapter(List<FavorUserList.UserWithSince> users, Context context, ITrackHandler handler) {
        super();
        this.users = users;
        this.context = context;
        setNextHandler(handler);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 6223);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        // Inflated against parent to get its layout params but not attached; RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_favor_user_list, parent, false);
        // Every row gets this holder type whatever its viewType, which the cast in
        // onBindViewHolder relies on.
        return new FavorUserViewHolder(view, context, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, 6222).isSupported) {
            return;
        }
        FavorUserViewHolder viewHolder1 = (FavorUserViewHolder) viewHolder;
        viewHolder1.bind(users.get(position));
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6224);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The row count equals the list size, so position in onBindViewHolder indexes users
        // directly.
        return users.size();
    }

    /**
     * Events that reach this method stop here.
     */
    @Override
    public void handleTrackEvent(Event event) {

    }
}
