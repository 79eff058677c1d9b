/*
 * Lists a circle's filter entries in a RecyclerView, with a title row at adapter position 0 and
 * the entries shifted down by one. getItemViewType, getItemCount and onBindViewHolder all allow
 * for that extra row, so position p shows items.get(p - 1). Every cell is a plain TextView built
 * in code. A tap on an entry runs open: a "group" entry goes to the discuss service's group talk,
 * and any other entry starts CircleFiltrateDetailActivity with the extras that activity reads.
 */
package com.garnomex.biz.circle.filter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.circle.R;
import com.garnomex.commonbiz.model.CircleItem;
import com.garnomex.commonbiz.service.discuss.IDiscussService;
import com.garnomex.commonbiz.text.StringUtil;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;

import java.util.List;

/**
 * The filter screen's grid: its title across the first row, then one cell per filter entry. A tap on an entry
 * opens it as the search key does for the first match: a group its group talk, any other entry the filter detail.
 */
public class CircleFiltrateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Replaced as a whole by setItems, and it must not be null, since getItemCount calls size on
     * it.
     */
    private List<CircleItem> items;
    private final Context context;
    private final String circleName;
    private final String circleId;
    private final String title;

    /** The older filter screen's form: no filter type. */
    public CircleFiltrateAdapter(List<CircleItem> items, Context context, String circleName, String circleId, String title) {
        this(items, context, circleName, circleId, title, 0);
    }

    CircleFiltrateAdapter(List<CircleItem> items, Context context, String circleName, String circleId, String title, int filterType) {
        this.items = items;
        this.context = context;
        this.circleName = circleName;
        this.circleId = circleId;
        this.title = title;
    }

    /**
     * Only swaps the list reference, so the caller has to notify the adapter before the grid
     * redraws.
     */
    public void setItems(List<CircleItem> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the title, and every later one is an entry.
        return position == 0 ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The entries plus one for the title: 5 entries give 6 rows, and an empty list still shows
        // the title.
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Converts 8dp to pixels, so the padding scales with screen density; item cells are also
        // centred and coloured.
        int padding = UIUtils.dip2px(8, parent.getContext());
        view.setPadding(padding, padding, padding, padding);
        if (viewType == TYPE_ITEM) {
            view.setGravity(Gravity.CENTER);
            view.setBackgroundResource(R.color.circle_filtrate_item);
        }
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; the TextView
        // is reached later through itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        // The title row returns before any click listener is set.
        if (position == 0) {
            view.setText(title);
            return;
        }
        // Undoes the title's offset: position 3 binds items.get(2).
        CircleItem item = items.get(position - 1);
        view.setText(item.getName());
        // The lambda captures the entry bound now, so a recycled cell opens its new entry.
        view.setOnClickListener(v -> open(item));
    }

    private void open(CircleItem item) {
        // Only an entry whose type is "group" goes to group talk, with the circle's name and id
        // and the entry's name.
        if (StringUtil.isEqual(item.getType(), "group")) {
            CMC.getService(IDiscussService.class).goGroupTalk(context, circleName, circleId, item.getName());
            return;
        }
        // These extra keys must match what CircleFiltrateDetailActivity reads; its "id" decides
        // between a content-type search and a tag search.
        Intent intent = new Intent(context, CircleFiltrateDetailActivity.class);
        intent.putExtra("circleName", circleName);
        intent.putExtra("tagName", item.getName());
        intent.putExtra("id", item.getId());
        context.startActivity(intent);
    }
}
