/*
 * Shows a recommended video as a card with a cover image, a duration label and a title; tapping it
 * goes from onItemClick to goDetail, which records the entrance and opens the detail page.
 * bindData stores the post and the visibility listener used later by the tracking and visibility
 * callbacks. The duration is parsed from the video info, and the label is cleared whenever that
 * parse fails. Visibility changes are forwarded to the adapter's listener along with the adapter
 * position.
 */
package com.garnomex.biz.item.detail.view.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.garnomex.biz.base.R;
import com.garnomex.biz.item.detail.adapter.RecommendAdapter;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.recyclerview.track.LegacyTrackViewHolder;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.article.common.impression.ImpressionItem;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class VideoItemHolder extends LegacyTrackViewHolder implements ImpressionItem, OnVisibilityChangedListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Complex complex;
    private RecommendAdapter.ItemVisibilityListener visibilityListener;
    private View rootView;

    public VideoItemHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    public void bindData(final Complex complex, Context context, RecommendAdapter.ItemVisibilityListener listener) {
        if (PatchProxy.proxy(new Object[]{complex, context, listener}, this, changeQuickRedirect, false, 8054).isSupported) {
            return;
        }

        this.complex = complex;

        // All three views are looked up again on every bind rather than cached in fields.
        final ImageView imageView = rootView.findViewById(R.id.iv_daily_cover);
        final TextView tvTime = rootView.findViewById(R.id.tv_video_time);
        final TextView tvTitle = rootView.findViewById(R.id.tv_video_title);

        // If the video info or duration is missing or not numeric, an exception is thrown here and
        // caught. The time label is then cleared.
        try {
            // The duration string must parse as an integer before formatDuration is called. Null
            // video info, a null duration or text such as "12.5" throws, and the catch below
            // clears the label.
            int duration = Integer.parseInt(complex.getVideo_info().getDuration());
            tvTime.setText((TextUtils2.formatDuration(duration)));
        } catch (Exception ignore) {
            ignore.printStackTrace();
            tvTime.setText("");
        }

        // The cover is loaded without resize options, so the loader decides the decoded size.
        ImageCacheManager.getImageLoader().displayImage(
                complex.getCover(), imageView);

        // A null or empty title leaves whatever text the view already showed from an earlier bind.
        if (!TextUtils.isEmpty(complex.getTitle())) {
            tvTitle.setText(complex.getTitle());
        }

        // The lambda captures this bind's post and context, so a tap opens the post last bound
        // here.
        rootView.setOnClickListener(v -> onItemClick(complex, context, v));

        this.visibilityListener = listener;
    }

    private void onItemClick(final Complex complex, Context context, View v) {
        if (PatchProxy.proxy(new Object[]{complex, context, v}, this, changeQuickRedirect, false, 8051).isSupported) {
            return;
        }

        // The view argument is not passed on; only the post and context reach goDetail.
        goDetail(complex, context);
    }

    private void goDetail(Complex complex, Context context) {
        if (PatchProxy.proxy(new Object[]{complex, context}, this, changeQuickRedirect, false, 8053).isSupported) {
            return;
        }

        EntranceManager.getInstance().setEntrance("detail_recommend", this);
        IItemService service = CMC.getService(IItemService.class);
        if (service != null) {
            // Navigation needs an Activity context; any other context only records the entrance
            // set just above.
            if (context instanceof Activity) {
                service.goDetailForResult((Activity) context, 5432, complex.getType(), complex.getItem_id(), "", null);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleForPreCycle) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleForPreCycle ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8050).isSupported) {
            return;
        }

        // bindData must run first, since it sets visibilityListener.
        visibilityListener.onVisibilityChanged(isVisibleForPreCycle, getAdapterPosition());
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 8052).isSupported) {
            return;
        }

        // The request id is attached only after a bind has stored a post.
        if (complex != null) {
            event.addLogObj(LogPb.create().setRequestId(complex.getRequestID()));
        }
    }

    /**
     * This and the other impression getters return null or zero for every item.
     */
    @Override
    public String getImpressionId() {
        return null;
    }

    @Override
    public int getImpressionType() {
        return 0;
    }

    @Override
    public JSONObject getImpressionExtras() {
        return null;
    }

    @Override
    public long getMinViewablityDuration() {
        return 0;
    }

    @Override
    public float getMinViewabilityPercentage() {
        return 0;
    }

    @Override
    public long getMinValidDuration() {
        return 0;
    }
}
