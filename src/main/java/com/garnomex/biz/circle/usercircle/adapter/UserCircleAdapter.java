/*
 * Shows a list of CircleEnterStatistics entries in a RecyclerView, one my_circle_item card per
 * entry, and opens that entry's circle through the ICircleService obtained from CMC when a card is
 * tapped. onCreateViewHolder and onBindViewHolder hand off to createItemHolder and bindItemHolder.
 * The list given to the constructor is kept by reference and read directly for the item count and
 * for binding.
 */
package com.garnomex.biz.circle.usercircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.usercircle.viewholder.CircleInfoViewHolder;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import de.greenrobot.daoexample.model.CircleEnterStatistics;

import java.util.List;

public class UserCircleAdapter extends RecyclerView.Adapter{
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Positions from the RecyclerView index straight into this list, so its size must match what
     * getItemCount last reported.
     */
    private List<CircleEnterStatistics> statistics;

    private LayoutInflater inflater;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only source of holders and it only builds
        // CircleInfoViewHolder.
        bindItemHolder((CircleInfoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public UserCircleAdapter(Context context, List<CircleEnterStatistics> statistics) {
        this.inflater = LayoutInflater.from(context);
        this.statistics = statistics;
        this.context = context;
    }

    public CircleInfoViewHolder createItemHolder(ViewGroup parent, int position) {
        // When the patch proxy reports the call as supported, its result is returned instead of
        // inflating a new card view.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, new Integer(position)}, this, changeQuickRedirect, false, 3406);
        if (proxy.isSupported) {
            return (CircleInfoViewHolder) proxy.result;
        }
        View view = inflater.inflate(R.layout.my_circle_item, parent, false);
        return new CircleInfoViewHolder(view);
    }

    public void bindItemHolder(CircleInfoViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 3408).isSupported) {
            return;
        }
        // Only the last row gets the end-line inset: with 3 entries, position 2 equals size minus
        // one, so it alone passes true.
        holder.getInfoCard().setEndLineInset(position == statistics.size() - 1);
        // Holders are reused across positions, so the highlight is reset on every bind rather than
        // left from an earlier entry.
        holder.getInfoCard().setHighlighted(false);
        final CircleEnterStatistics s = statistics.get(position);
        holder.getInfoCard().setName(s.getName());
        holder.getInfoCard().setCover(s.getCover());
        // Runs after the name and cover setters so the card redraws with this entry's values.
        holder.getInfoCard().updateView();

        // The lambda captures this position's entry and replaces any listener left from a previous
        // bind of the reused holder.
        holder.getInfoCard().setOnClickListener((v) -> onStatisticsClick(s, v));
    }

    private void onStatisticsClick(CircleEnterStatistics s, View v) {
        if (PatchProxy.proxy(new Object[]{s, v}, this, changeQuickRedirect, false, 3405).isSupported) {
            return;
        }
        CMC.getService(ICircleService.class).goCircle(context, s.getType(), s.getId(), s.getName());
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3407);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        return statistics.size();
    }
}
