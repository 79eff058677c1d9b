/*
 * Builds the rows of a two-column statistics grid: a header row at position 0, a QR footer row at
 * the last position, and one coloured tile for each stat category in between. getItemViewType maps
 * positions to the view types 0, 1 and 2, and onCreateViewHolder and onBindViewHolder both switch
 * on those same values. setStat replaces the Stat, then clears and rebuilds the tile list from
 * whichever of the six categories are present. The header and footer bind the whole Stat, while
 * each tile binds its own item with the adapter's context.
 */
package com.calvito.bcywebview.biz.main.mineinfo.stat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.Stat;

import java.util.ArrayList;
import java.util.List;

public class StatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Tiles in the fixed order like, reply, danmaku, view, fan, words. Only buildItems fills this
     * list, through setStat, so after construction it is empty and the adapter shows just the
     * header and footer.
     */
    private List<Stat.StatItem> items = new ArrayList<>();
    private Stat stat;
    private Context context;
    private LayoutInflater inflater;

    public StatsAdapter(Context context, Stat stat) {
        this.stat = stat;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clearing before the rebuild stops repeated calls from duplicating tiles. This method does
     * not notify the RecyclerView, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setStat(Stat stat) {
        this.stat = stat;
        items.clear();
        buildItems();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 0 or 1 inflates a tile, so 2 falls to the default branch.
        switch (viewType) {
            case 0:
                return new UserHeaderViewHolder(inflater.inflate(R.layout.user_statistics_header, parent, false));
            case 1:
                return new UserQrViewHolder(inflater.inflate(R.layout.user_statistics_bottom_qrcode, parent, false));
            default: {
                return new StatItemViewHolder(inflater.inflate(R.layout.user_statistics_color_brick, parent, false));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                UserHeaderViewHolder headerViewHolder = (UserHeaderViewHolder) holder;
                headerViewHolder.bind(stat);
                break;
            case 1:
                UserQrViewHolder qrViewHolder = (UserQrViewHolder) holder;
                qrViewHolder.bind(stat);
                break;
            case 2:
                // Positions are shifted by one for the header. With 3 tiles, positions 1..3 map to
                // indices 0..2, and the range check skips any position outside the list.
                int index = position - 1;
                if (index < items.size() && index >= 0) {
                    Stat.StatItem item = items.get(index);
                    StatItemViewHolder statItemHolder = (StatItemViewHolder) holder;
                    statItemHolder.bind(item, context);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items the count is 5: position 0 is the header, position 4 (3 + 1) is the footer,
        // and positions 1 to 3 are tiles. With no items, position 1 is the footer.
        if (position == 0) {
            return 0;
        } else if (position == items.size() + 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // Adds two for the header and footer, so the count is never below 2.
        return items.size() + 2;
    }

    /**
     * Needs a non-null stat, because every branch calls a getter on it. It changes the StatItem
     * objects held by the Stat in place, giving each a display-name string and a drawable resource
     * id as its colour. Missing categories are skipped, so the later tiles move up to fill the
     * gap.
     */
    private void buildItems() {
        if (stat.getLike() != null) {
            Stat.StatItem likeItem = stat.getLike();
            likeItem.setName(context.getString(R.string.total_get_zannum));
            likeItem.setColor(R.drawable.shape_solid_stats_pink_radius_10);
            items.add(likeItem);
        }
        if (stat.getReply() != null) {
            Stat.StatItem commentItem = stat.getReply();
            commentItem.setName(context.getString(R.string.statistics_comment_num));
            commentItem.setColor(R.drawable.shape_solid_d_g50_radius_10);
            items.add(commentItem);
        }
        if (stat.getDanmaku() != null) {
            Stat.StatItem danmakuItem = stat.getDanmaku();
            danmakuItem.setName(context.getString(R.string.total_danmaku));
            danmakuItem.setColor(R.drawable.shape_solid_stats_orange_radius_10);
            items.add(danmakuItem);
        }
        if (stat.getView() != null) {
            Stat.StatItem browseItem = stat.getView();
            browseItem.setName(context.getString(R.string.statistics_browser_num));
            browseItem.setColor(R.drawable.shape_solid_stats_red_radius_10);
            items.add(browseItem);
        }
        if (stat.getFan() != null) {
            Stat.StatItem fansItem = stat.getFan();
            fansItem.setName(context.getString(R.string.statistics_fans_num));
            fansItem.setColor(R.drawable.shape_solid_stats_blue_radius_10);
            items.add(fansItem);
        }
        if (stat.getWords() != null) {
            Stat.StatItem wordsItem = stat.getWords();
            wordsItem.setName(context.getString(R.string.total_words));
            wordsItem.setColor(R.drawable.shape_solid_stats_dark_blue_radius_10);
            items.add(wordsItem);
        }
    }
}
