/*
 * Binds one recommended work card: title, joined tag text and an optional cover, with one of two
 * colour schemes depending on whether a cover exists. The constructor captures the layout's
 * default text colours. A bind with a cover can then restore them after a coverless bind changed
 * them. A tap records "detail_recommend" and opens the work's detail page for a result. Visibility
 * changes go to the adapter's listener, and tracked events get the item's request id.
 */
package com.garnomex.biz.item.detail.view.holder;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.biz.item.detail.adapter.RecommendAdapter.ItemVisibilityListener;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.widget.recyclerview.track.LegacyTrackViewHolder;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.cmc.CMC;
import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.bytedance.article.common.impression.ImpressionItem;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class WorkRecommendHolder extends LegacyTrackViewHolder implements ImpressionItem, OnVisibilityChangedListener {
    public static ChangeQuickRedirect quickRedirect;
    private View itemView;
    private Complex complex;
    private ItemVisibilityListener listener;
    /**
     * Captured from the layout before any bind, while the text views still hold their default
     * colours.
     */
    private ColorStateList defaultTitleColors;
    private ColorStateList defaultTagColors;

    public WorkRecommendHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        defaultTitleColors = ((TextView) itemView.findViewById(R.id.tv_write_title)).getTextColors();
        defaultTagColors = ((TextView) itemView.findViewById(R.id.tv_work_tag)).getTextColors();
    }

    public void bind(Complex complex, Context context, ItemVisibilityListener listener) {
        if (PatchProxy.proxy(new Object[]{complex, context, listener}, this, quickRedirect, false, 8036).isSupported)
            return;
        this.complex = complex;
        // Views are looked up again on every bind.
        TextView tvTitle = itemView.findViewById(R.id.tv_write_title);
        TextView tvTag = itemView.findViewById(R.id.tv_work_tag);
        ImageView imageView = itemView.findViewById(R.id.iv_write_cover);
        View shadowView = itemView.findViewById(R.id.iv_write_cover_shadow);
        tvTitle.setText(Html.fromHtml(complex.getTitle()));
        StringBuilder builder = new StringBuilder();
        if (complex.getPost_tags() != null) {
            // Each tag name is passed through the detail_novel_rela_work_format string and
            // appended in list order.
            for (int i = 0; i < complex.getPost_tags().size(); i++) {
                builder.append(String.format(context.getString(R.string.detail_novel_rela_work_format), complex.getPost_tags().get(i).getTag_name()));
            }
        }
        // The last three characters of the joined text are dropped. When the text has three
        // characters or fewer, setText is skipped and the view keeps whatever it showed for a
        // previous item.
        if (builder.length() > 3)
            tvTag.setText(builder.toString().substring(0, builder.length() - 3));

        // With a cover, the image and a dark shadow overlay are shown and the default colours are
        // restored. Without one, the image is hidden, a plain background is used, and the text
        // turns dark gray and mid gray.
        if (!TextUtils.isEmpty(complex.getCover())) {
            imageView.setVisibility(View.VISIBLE);
            ImageCacheManager.getImageLoader().displayImage(complex.getCover(), imageView);
            shadowView.setBackground(context.getResources().getDrawable(com.garnomex.biz.item.R.drawable.shape_solid_black40_radius));
            tvTitle.setTextColor(defaultTitleColors);
            tvTag.setTextColor(defaultTagColors);
        } else {
            imageView.setVisibility(View.GONE);
            shadowView.setBackground(context.getResources().getDrawable(com.garnomex.biz.item.R.drawable.shape_solid_background_radius_3));
            tvTitle.setTextColor(context.getResources().getColor(com.garnomex.biz.item.R.color.D_DarkGray));
            tvTag.setTextColor(context.getResources().getColor(com.garnomex.biz.item.R.color.D_MidGray));
        }

        // The listener captures this bind's context and item, replacing the one from any earlier
        // bind.
        itemView.setOnClickListener((v) -> {
            onItemClick(context, complex, v);
        });

        this.listener = listener;
    }


    private void onItemClick(Context context, Complex complex, View v) {
        if (PatchProxy.proxy(new Object[]{context, complex, v}, this, quickRedirect, false, 8033).isSupported)
            return;
        EntranceManager.getInstance().setEntrance("detail_recommend", this);
        IItemService service = CMC.getService(IItemService.class);
        if (service != null) {
            // Navigation runs only when the item service exists and the context is an Activity.
            // Otherwise the tap only records the entrance.
            if (context instanceof Activity) {
                service.goDetailForResult((Activity) context, 5432, complex.getType(), complex.getItem_id(), "", null);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 8034).isSupported)
            return;
        // Uses the listener stored by bind without a null check, so bind must come before
        // visibility callbacks.
        listener.onVisibilityChanged(visible, getAdapterPosition());
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 8035).isSupported)
            return;
        // Before the first bind, complex is null and events pass through without a log object.
        if (complex != null) {
            event.addLogObj(LogPb.create().setRequestId(complex.getRequestID()));
        }
    }

    /**
     * Like the other impression getters below, returns a default, so no impression id is supplied.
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
