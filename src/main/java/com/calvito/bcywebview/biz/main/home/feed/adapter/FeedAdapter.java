/*
 * Shows feeds as plain text rows plus one trailing footer row, whose text the caller switches
 * between loading, end and blank. The feeds list is the caller's own. getItemCount adds one for
 * the footer, and setFooter redraws only the footer's position. Binding a row marks its position
 * in the impressions map, which the caller reads through getImpressions.
 */
package com.calvito.bcywebview.biz.main.home.feed.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;

import de.greenrobot.daoexample.model.Feed;

import java.util.List;

/**
 * The older feed list: one row a work (its text; a tap opens the work), then a footer that shows loading or the
 * end. The rows shown are kept as impressions, by position.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = 1;
    private final Context context;
    private final List<Feed> feeds;
    /**
     * Positions bound at least once, each set to true; the adapter itself never clears them.
     */
    private final SparseBooleanArray impressions = new SparseBooleanArray();
    /**
     * The footer's string resource; 0 means a blank footer.
     */
    private int footerText;

    public FeedAdapter(Context context, List<Feed> feeds, int column, String from) {
        this.context = context;
        this.feeds = feeds;
    }

    public List<Feed> getFeeds() {
        return feeds;
    }

    public SparseBooleanArray getImpressions() {
        return impressions;
    }

    public void showFooterLoading() {
        setFooter(R.string.feed_footer_loading);
    }

    public void hideFooterLoading() {
        setFooter(0);
    }

    public void showFooterEnd() {
        setFooter(R.string.feed_footer_end);
    }

    private void setFooter(int text) {
        footerText = text;
        // The footer always sits at index feeds.size(), one past the last feed.
        notifyItemChanged(feeds.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Only the footer gets its own type, but onCreateViewHolder builds the same padded
        // TextView for both types.
        return position == feeds.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 12dp of padding, converted to pixels for this screen.
        int padding = UIUtils.dip2px(12, parent.getContext());
        view.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        if (position == feeds.size()) {
            // A footer of 0 clears the text but keeps the row.
            view.setText(footerText != 0 ? context.getString(footerText) : "");
            return;
        }
        impressions.put(position, true);
        final Feed.FeedDetail detail = feeds.get(position).getItem_detail();
        // A feed without detail shows an empty row whose tap does nothing.
        view.setText(detail != null ? detail.getPlain() : "");
        view.setOnClickListener(v -> {
            if (detail != null) {
                // Opens the work by its id and type; the other arguments are passed as null, null
                // and false.
                CMC.getService(IItemService.class).goDetail(context, detail.getItem_id(), detail.getType(), null, null,
                        false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return feeds.size() + 1;
    }
}
