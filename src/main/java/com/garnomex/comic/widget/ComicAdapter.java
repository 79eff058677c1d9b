/*
 * Feeds a RecyclerView one ComicViewHolder per ComicItem, all under a single view type, and sizes
 * each item by read mode. Listeners, the scale flag, header spacing, top padding and the
 * impression manager are stored here and pushed into the holder on each full bind. The holder then
 * lays out and loads its page. Colours come from a ThemeColors source, and setFitWidthMode
 * triggers a payload rebind that only recolours bound holders without reloading images. The most
 * recently fully bound holder is remembered so that scale changes reach it at once.
 */
package com.garnomex.comic.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.comic.ReadModeEnum;
import com.garnomex.comic.ThemeColors;
import com.garnomex.comic.adapter.MergeAdapter;
import com.garnomex.comic.ComicController.ImageVisibilityListener;
import com.garnomex.comic.model.ComicItem;
import com.garnomex.reader.R;
import com.bytedance.article.common.impression.ImpressionManager;

import java.util.List;

/**
 * 漫画Adapter
 */
public class ComicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One view type for every position, obtained once when the class loads from
     * MergeAdapter.generateId.
     */
    private static final int ITEM_VIEW_TYPE = MergeAdapter.generateId();

    private Context context;

    private List<ComicItem> items;

    private ReadModeEnum readMode;

    private ImpressionManager impressionManager;

    private ImageVisibilityListener changeListener;

    private ZoomImageView.OnSingleTapListener singleTapListener;

    private ScaleListener scaleListener;

    private boolean scaleEnabled;

    /**
     * The last holder that went through the full bind, which is not necessarily the one on screen.
     */
    private ComicViewHolder currentHolder;

    private boolean hasHeaderSpacing = false;

    private int topPadding = 0;

    /**
     * Stays null until setFitWidthMode is called; the full bind treats null as false.
     */
    private Boolean fitWidthMode;

    private ThemeColors pageInfoSource;

    /**
     * Integer payloads that tell the payload bind to recolour a holder for fit-width mode or for
     * the other mode, instead of binding it again.
     */
    private static final int PAYLOAD_MODE_FULL = 10_000;
    private static final int PAYLOAD_MODE_PARTIAL = 10_001;

    public ComicAdapter(Context context, List<ComicItem> items) {
        this(context, items, ReadModeEnum.FLIP_STRIP);
    }

    public ComicAdapter(Context context, List<ComicItem> items, ReadModeEnum readMode) {
        this.context = context;
        this.items = items;
        this.readMode = readMode;
    }

    public void setImpressionManager(ImpressionManager impressionManager) {
        this.impressionManager = impressionManager;
    }

    public ImpressionManager getImpressionManager() {
        return impressionManager;
    }

    public void setChangeListener(ImageVisibilityListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setSingleTapListener(ZoomImageView.OnSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public void setScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
        // Applies the flag to the remembered holder at once; other holders read the field on their
        // next full bind.
        if (currentHolder != null) {
            currentHolder.setScaleEnabled(scaleEnabled);
        }
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setHasHeaderSpacing(boolean hasHeaderSpacing) {
        this.hasHeaderSpacing = hasHeaderSpacing;
    }

    /**
     * 设置是否是适应屏幕宽度的模式，并按该模式刷新所有页面的颜色
     *
     * @param fitWidthMode true表示是适应屏幕宽度模式
     */
    public void setFitWidthMode(boolean fitWidthMode) {
        this.fitWidthMode = fitWidthMode;
        // Every item is marked changed with a payload, so bound holders go through the payload
        // overload of onBindViewHolder and only their colours change. With zero items the range is
        // empty.
        notifyItemRangeChanged(0, getItemCount(), fitWidthMode ? PAYLOAD_MODE_FULL : PAYLOAD_MODE_PARTIAL);
    }

    public void setPageInfoSource(ThemeColors pageInfoSource) {
        this.pageInfoSource = pageInfoSource;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the view RecyclerView layout
        // params, which the cast below relies on.
        View view = LayoutInflater.from(context).inflate(R.layout.comic_view_item, parent, false);
        RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) view.getLayoutParams();
        // Strip mode lets each page wrap its own computed height; other modes make each page fill
        // the RecyclerView.
        if (readMode == ReadModeEnum.FLIP_STRIP) {
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = RecyclerView.LayoutParams.MATCH_PARENT;
        }
        return new ComicViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only a first payload that is an Integer takes the colour-only path; empty or other
        // payloads fall through to super, which calls the full two-argument bind.
        if (holder instanceof ComicViewHolder && !payloads.isEmpty() && payloads.get(0) instanceof Integer) {
            Integer payload = (Integer) payloads.get(0);
            // Unboxing makes this a value comparison, so 10000 selects the fit-width colours and
            // any other Integer, including 10001, selects the other set.
            bindPageInfo((ComicViewHolder) holder, payload == PAYLOAD_MODE_FULL);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ComicViewHolder)) {
            return;
        }
        // Positions outside the list, or any position when the list is null or empty, leave the
        // holder untouched.
        if (items == null || items.isEmpty() || position < 0 || position >= items.size()) {
            return;
        }
        currentHolder = (ComicViewHolder) holder;
        // Colours are applied before the holder binds, so its retry state picks up the placeholder
        // resource just stored.
        bindPageInfo(currentHolder, Boolean.TRUE.equals(fitWidthMode));
        currentHolder.setStateChangeListener(changeListener);
        currentHolder.setSingleTapListener(singleTapListener);
        currentHolder.setScaleListener(scaleListener);
        currentHolder.setScaleEnabled(scaleEnabled);
        // Header spacing is forced off for position 0, so in strip mode the first page gets no top
        // margin and shows the split line.
        if (position > 0) {
            currentHolder.bind(items.get(position), readMode, hasHeaderSpacing, topPadding, impressionManager);
        } else {
            currentHolder.bind(items.get(position), readMode, false, topPadding, impressionManager);
        }
    }

    /**
     * 根据模式设置页面的颜色和资源
     *
     * @param holder   要设置的页面
     * @param fitWidth 是否适应屏幕宽度
     */
    private void bindPageInfo(ComicViewHolder holder, boolean fitWidth) {
        // Without a colour source the holder keeps whatever colours it already had.
        ThemeColors themeColors = pageInfoSource;
        if (themeColors == null) {
            return;
        }
        // Fit-width mode takes the background, subtitle, highlight, shadow and divider colours.
        // The other mode takes the text, title, hint, border and icon colours. Both feed the same
        // five holder setters in the same order.
        if (fitWidth) {
            holder.setSplitLineColor(themeColors.getBackgroundColor());
            holder.setPlaceholderResource(themeColors.getSubtitleColor());
            holder.setProgressTint(themeColors.getHighlightColor());
            holder.setRetryImage(themeColors.getShadowColor());
            holder.setFailedTextColor(themeColors.getDividerColor());
        } else {
            holder.setSplitLineColor(pageInfoSource.getTextColor());
            holder.setPlaceholderResource(pageInfoSource.getTitleColor());
            holder.setProgressTint(pageInfoSource.getHintColor());
            holder.setRetryImage(pageInfoSource.getBorderColor());
            holder.setFailedTextColor(pageInfoSource.getIconColor());
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero items.
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE;
    }
}
