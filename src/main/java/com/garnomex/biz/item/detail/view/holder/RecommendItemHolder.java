/*
 * Shows one recommended post as a single line of HTML-formatted text; tapping it records the
 * entrance and opens the detail page through the item service. bindData stores the post and the
 * visibility listener used later by tracking and visibility callbacks. Unlike the other
 * recommendation holders, navigation reads the Activity from the item view's own context, not from
 * the context passed in.
 */
package com.garnomex.biz.item.detail.view.holder;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.biz.item.detail.adapter.RecommendAdapter;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.service.detail.IItemService;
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

public class RecommendItemHolder extends LegacyTrackViewHolder implements ImpressionItem, OnVisibilityChangedListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private RecommendAdapter.ItemVisibilityListener visibilityListener;
    private TextView titleView;
    private Complex complex;

    public RecommendItemHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.item_title);
    }

    public void bindData(final Complex complex, final Context context, RecommendAdapter.ItemVisibilityListener listener) {
        if (PatchProxy.proxy(new Object[]{complex, context, listener}, this, changeQuickRedirect, false, 8045).isSupported) {
            return;
        }

        // A null post returns early, so the holder keeps the previous post, listener, title and
        // click handler.
        if (complex == null) {
            return;
        }
        this.complex = complex;
        this.visibilityListener = listener;

        // An empty title clears any text from an earlier bind.
        if (!TextUtils.isEmpty(complex.getPlain())) {
            // The plain text is parsed as HTML, so markup such as tags or entities in it is
            // rendered rather than shown literally.
            titleView.setText(Html.fromHtml(complex.getPlain()));
        } else {
            titleView.setText("");
        }
        // The click target is the whole item view, and the post it opens is the one captured at
        // this bind.
        itemView.setOnClickListener(v -> goDetail(context, complex, v));
    }

    private void goDetail(Context context, Complex complex, View view) {
        if (PatchProxy.proxy(new Object[]{context, complex, view}, this, changeQuickRedirect, false, 8042).isSupported) {
            return;
        }

        // The entrance is recorded before the service lookup, so it is set even if navigation does
        // not happen.
        EntranceManager.getInstance().setEntrance("detail_recommend", this);
        IItemService service = CMC.getService(IItemService.class);
        if (service != null) {
            // Navigation needs an Activity; a view whose context is a wrapper or the application
            // context only records the entrance.
            if (itemView.getContext() instanceof Activity) {
                service.goDetailForResult((Activity) itemView.getContext(), 5432, complex.getType(), complex.getItem_id(), "", null);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleForPreCycle) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleForPreCycle ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8043).isSupported) {
            return;
        }

        // bindData with a non-null post must run first, since that is the only place
        // visibilityListener is set.
        visibilityListener.onVisibilityChanged(isVisibleForPreCycle, getAdapterPosition());
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 8044).isSupported) {
            return;
        }

        // Before a successful bind complex is null, and the event is left without a log object.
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
