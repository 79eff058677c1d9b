/*
 * Binds a list of Bangumi to cover holders in a RecyclerView; the list is held by reference, so
 * its size and entries are read live on each call.
 */
package com.calvito.bcywebview.biz.main.bangumi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.bangumi.R;
import com.garnomex.biz.bangumi.list.holder.BangumiCoverHolder;
import com.garnomex.commonbiz.model.Bangumi;

import java.util.List;

/**
 * Shows bangumi as covers with their names; an entry's view type is its Bangumi type, and a tap opens its detail.
 */
public class BangumiAdapter extends RecyclerView.Adapter<BangumiCoverHolder> {
    private final Context context;
    private final List<Bangumi> bangumiList;

    public BangumiAdapter(Context context, List<Bangumi> bangumiList) {
        this.context = context;
        this.bangumiList = bangumiList;
    }

    @Override
    public int getItemViewType(int position) {
        // BangumiItemDecoration also reads this type and pads only the cells of type 2.
        return bangumiList.get(position).getType();
    }

    @NonNull
    @Override
    public BangumiCoverHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same cover layout; the type does not change what is built
        // here.
        return new BangumiCoverHolder(LayoutInflater.from(context).inflate(R.layout.bangumi_img_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BangumiCoverHolder holder, int position) {
        // The holder fills itself from the entry at this position.
        holder.bindBangumi(bangumiList.get(position));
    }

    @Override
    public int getItemCount() {
        return bangumiList.size();
    }
}
