/*
 * Holds the views of one statistics tile and fills them from a Stat.StatItem: the name, a
 * formatted percent line, the count and a background resource.
 */
package com.calvito.bcywebview.biz.main.mineinfo.stat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.Stat;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class StatItemViewHolder extends RecyclerView.ViewHolder {
    public static ChangeQuickRedirect patchRedirect;
    private View container;
    private TextView nameView;
    private TextView numView;
    private TextView infoView;

    public StatItemViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.statistics_brick_container);
        nameView = itemView.findViewById(R.id.statistics_brick_name);
        numView = itemView.findViewById(R.id.statistics_brick_num);
        infoView = itemView.findViewById(R.id.statistics_brick_info);
    }

    public void bind(Stat.StatItem item, Context context) {
        // An empty name leaves the old text in place, which on a recycled holder is the previous
        // item's text.
        if(!TextUtils.isEmpty(item.getName())){
            nameView.setText(item.getName());
        }
        if(!TextUtils.isEmpty(item.getName())){
            // A literal "%" is appended before the value fills the format string, so a percent of
            // 85 passes "85%".
            infoView.setText(String.format(context.getString(R.string.over_friends_no_format), String.valueOf(item.getPercent()) + "%"));
        }
        numView.setText(String.valueOf(item.getCount()));
        // getColor is passed as a drawable resource id, not as a color value.
        container.setBackgroundResource(item.getColor());
    }
}
