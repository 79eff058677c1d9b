/*
 * Shows one recommended post as a square cover image; tapping it records the entrance and opens
 * the post's detail page through the item service. bindData stores the post and the visibility
 * listener, which the other methods read later. Tracking events get the post's request id.
 * Visibility changes are forwarded to the adapter's listener with this holder's adapter position.
 */
package com.garnomex.biz.item.detail.view.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.garnomex.biz.base.R;
import com.garnomex.biz.item.detail.adapter.RecommendAdapter;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.widget.recyclerview.track.LegacyTrackViewHolder;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.article.common.impression.ImpressionItem;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.imagepipeline.common.ResizeOptions;

import org.json.JSONObject;

public class DailyCoverHolder extends LegacyTrackViewHolder implements ImpressionItem, OnVisibilityChangedListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Complex complex;
    private RecommendAdapter.ItemVisibilityListener visibilityListener;
    private View coverView;

    public DailyCoverHolder(View itemView) {
        super(itemView);
        this.coverView = itemView;
    }

    public void bindData(final Complex complex, final Context context, RecommendAdapter.ItemVisibilityListener listener) {
        if (PatchProxy.proxy(new Object[]{complex, context, listener}, this, changeQuickRedirect, false, 8049).isSupported) {
            return;
        }

        this.complex = complex;

        // The image view is looked up again on every bind rather than kept in a field.
        final ImageView imageView = coverView.findViewById(R.id.iv_daily_cover);

        // 100 dp is converted to pixels and used as the side of a square resize, so the decoded
        // cover is limited to that size; at density 3 this is about 300 px.
        int width = UIUtils.dip2px(100, App.context());

        ImageCacheManager.getImageLoader().displayImage(
                complex.getCover(), imageView, new CommonImageOptions().setResizeOptions(ResizeOptions.forSquareSize(width)));

        // The lambda captures this bind's context and post, so a tap always opens the post last
        // bound here.
        coverView.setOnClickListener(v -> goDetail(context, complex, v));

        this.visibilityListener = listener;
    }

    private void goDetail(Context context, Complex complex, View view) {
        if (PatchProxy.proxy(new Object[]{context, complex, view}, this, changeQuickRedirect, false, 8046).isSupported) {
            return;
        }

        // The entrance is set before navigating, and it is set even when no service is found or
        // the context is not an Activity.
        EntranceManager.getInstance().setEntrance("detail_recommend", this);
        IItemService service = CMC.getService(IItemService.class);
        if (service != null) {
            // Navigation needs an Activity context, because it starts the detail page for a
            // result. With any other context a tap only records the entrance.
            if (context instanceof Activity) {
                service.goDetailForResult((Activity) context, 5432, complex.getType(), complex.getItem_id(), "", null);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleForPreCycle) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleForPreCycle ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8047).isSupported) {
            return;
        }

        // bindData must run first, since it is what sets visibilityListener.
        visibilityListener.onVisibilityChanged(isVisibleForPreCycle, getAdapterPosition());
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 8048).isSupported) {
            return;
        }

        // Events handled before any bind carry no log object, because complex is still null.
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
