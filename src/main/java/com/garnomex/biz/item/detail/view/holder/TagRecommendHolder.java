/*
 * Binds one recommended tag card and routes its tap. bind loads the cover, then shows either an
 * event layout with only the event title, or a circle layout with title and work count. It also
 * attaches the matching click handler. Both handlers record "detail_recommend" as the entrance
 * before navigating. Visibility changes go to the adapter's listener with the row's adapter
 * position, so bind must run before the first visibility callback.
 */
package com.garnomex.biz.item.detail.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.biz.item.detail.adapter.RecommendAdapter.ItemVisibilityListener;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.event.service.IEventService;
import com.garnomex.commonbiz.widget.recyclerview.track.LegacyTrackViewHolder;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.cmc.CMC;
import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.bytedance.article.common.impression.ImpressionItem;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class TagRecommendHolder extends LegacyTrackViewHolder implements ImpressionItem, OnVisibilityChangedListener {
    public static ChangeQuickRedirect quickRedirect;
    private View itemView;
    private ItemVisibilityListener listener;

    public TagRecommendHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public void bind(TagDetail tag, Context context, ItemVisibilityListener listener) {
        if (PatchProxy.proxy(new Object[]{tag, context, listener}, this, quickRedirect, false, 8037).isSupported)
            return;
        // Views are looked up again on every bind instead of being cached in the constructor.
        ImageView imageView = itemView.findViewById(R.id.iv_circle_cover);
        TextView titleTv = itemView.findViewById(R.id.tv_item_title);
        TextView workCountTv = itemView.findViewById(R.id.tv_circle_workcounts);
        TextView eventTitleTV = itemView.findViewById(R.id.tv_item_event_title);

        ImageCacheManager.getImageLoader().displayImage(tag.getCover(), imageView);

        // Visibility is first reset to the circle layout, because a recycled row may still show
        // the event layout from an earlier tag.
        eventTitleTV.setVisibility(View.GONE);
        titleTv.setVisibility(View.VISIBLE);
        workCountTv.setVisibility(View.VISIBLE);

        ICircleService circleService = CMC.getService(ICircleService.class);

        // Only a type equal to "event" takes this branch. A null type or any other type is treated
        // as a circle tag.
        if ("event".equals(tag.getType())) {
            eventTitleTV.setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.GONE);
            workCountTv.setVisibility(View.GONE);

            eventTitleTV.setText(tag.getTag_name());

            // The lambda captures this bind's context and tag, so each bind replaces the listener
            // from the previous one.
            itemView.setOnClickListener((v) -> {
                onEventClick(context, tag, v);
            });
        } else {
            bindWorkCount(tag, workCountTv, context);
            titleTv.setText(tag.getTag_name());

            itemView.setOnClickListener((v) -> {
                onCircleClick(circleService, context, tag, v);
            });
        }

        // Stored last. onVisibilityChanged calls it without a null check.
        this.listener = listener;
    }

    private void onEventClick(Context context, TagDetail tag, View v) {
        if (PatchProxy.proxy(new Object[]{context, tag, v}, this, quickRedirect, false, 8041).isSupported)
            return;
        EntranceManager.getInstance().setEntrance("detail_recommend", this);
        // Opens the event by its event id, using the context passed to bind.
        CMC.getService(IEventService.class).goEventDetail(context, tag.getEvent_id());


    }

    private void onCircleClick(ICircleService circleService, Context context, TagDetail tag, View v) {
        if (PatchProxy.proxy(new Object[]{circleService, context, tag, v}, this, quickRedirect, false, 8039).isSupported)
            return;
        EntranceManager.getInstance().setEntrance("detail_recommend", this);
        // When the circle service is unavailable, the tap only records the entrance and does not
        // navigate.
        if (circleService != null) {
            circleService.goCircleTag(context, tag.getTag_id(), tag.getTag_name());
        }
    }

    private void bindWorkCount(TagDetail tag, TextView workCountTextView, Context context) {
        if (PatchProxy.proxy(new Object[]{tag, workCountTextView, context}, this, quickRedirect, false, 8040).isSupported)
            return;
        workCountTextView.setVisibility(View.VISIBLE);
        // A null or empty post count is shown as "0", so the format string always receives a
        // value.
        if (TextUtils.isEmpty(tag.getPost_count())) {
            workCountTextView.setText(String.format(context.getString(R.string.work_counts_format), "0"));
        } else {
            workCountTextView.setText(String.format(context.getString(R.string.work_counts_format), tag.getPost_count()));
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The boolean is passed as a Byte, 1 or 0, because the proxy takes an Object array.
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 8038).isSupported)
            return;
        listener.onVisibilityChanged(visible, getAdapterPosition());
    }

    @Override
    public void handleTrackEvent(Event event) {

    }

    /**
     * Each impression getter returns null or zero, so this row supplies no impression id, extras
     * or thresholds of its own.
     */
    @Override
    public String getImpressionId() {
        return null;
    }

    @Override
    public JSONObject getImpressionExtras() {
        return null;
    }

    @Override
    public int getImpressionType() {
        return 0;
    }

    @Override
    public float getMinViewabilityPercentage() {
        return 0;
    }

    @Override
    public long getMinViewablityDuration() {
        return 0;
    }

    @Override
    public long getMinValidDuration() {
        return 0;
    }
}
