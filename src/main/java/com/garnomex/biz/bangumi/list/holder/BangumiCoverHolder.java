/*
 * Shows one Bangumi as a cover image with its name, and opens the detail page for that Bangumi's
 * id when the row is tapped. The generic bindData casts its argument to Bangumi, so this holder
 * must only be bound to Bangumi items. bindBangumi and openDetail return early when PatchProxy
 * reports the call as supported.
 */
package com.garnomex.biz.bangumi.list.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.biz.bangumi.R;
import com.garnomex.biz.bangumi.detail.BangumiDetailActivity;
import com.garnomex.commonbiz.model.Bangumi;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.list.ListViewHolder;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class BangumiCoverHolder extends ListViewHolder {
    public static ChangeQuickRedirect quickRedirect;
    private ImageView cover;
    private TextView title;

    @Override
    public void bindData(Object object) {
        // Passing an object that is not a Bangumi throws ClassCastException here.
        bindBangumi((Bangumi) object);
    }

    public BangumiCoverHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.bangumi_img);
        title = itemView.findViewById(R.id.bangumi_text);
    }

    public void bindBangumi(final Bangumi bangumi) {
        if (PatchProxy.proxy(new Object[]{bangumi}, this, quickRedirect, false, 2371).isSupported) {
            return;
        }
        super.bindData(bangumi);
        XImageLoader.getInstance().displayImage(bangumi.getCover(), cover);
        // An empty or null name clears the TextView's current text.
        if (!TextUtils.isEmpty(bangumi.getName())) {
            title.setText(bangumi.getName());
        } else {
            title.setText("");
        }
        // The listener is set again on every bind, so a recycled view opens the Bangumi it now
        // shows rather than an earlier one.
        itemView.setOnClickListener(v -> openDetail(bangumi, v));
    }

    private void openDetail(Bangumi bangumi, View v) {
        if (PatchProxy.proxy(new Object[]{bangumi, v}, this, quickRedirect, false, 2372).isSupported) {
            return;
        }
        // The item view's context is used here, so the holder needs no Context field of its own.
        BangumiDetailActivity.start(itemView.getContext(), bangumi.getId());
    }
}
