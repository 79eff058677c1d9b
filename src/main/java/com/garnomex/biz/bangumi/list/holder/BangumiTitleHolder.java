/*
 * Shows a Bangumi's name as a single line of text. bindData casts its argument to Bangumi and
 * forwards it to bindBangumi, which skips its body when PatchProxy reports the call as supported.
 */
package com.garnomex.biz.bangumi.list.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.bangumi.R;
import com.garnomex.commonbiz.model.Bangumi;
import com.garnomex.lib.list.ListViewHolder;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class BangumiTitleHolder extends ListViewHolder {
    public static ChangeQuickRedirect quickRedirect;
    private TextView titleView;

    @Override
    public void bindData(Object object) {
        // Passing an object that is not a Bangumi throws ClassCastException here.
        bindBangumi((Bangumi) object);
    }

    public BangumiTitleHolder(View itemView) {
        super(itemView);
        // The view is looked up once here and reused on every later bind of this holder.
        titleView = itemView.findViewById(R.id.bangumi_tilte);
    }

    public void bindBangumi(final Bangumi bangumi) {
        if (PatchProxy.proxy(new Object[]{bangumi}, this, quickRedirect, false, 2376).isSupported) {
            return;
        }
        super.bindData(bangumi);
        // An empty or null name clears the previous text.
        if (!TextUtils.isEmpty(bangumi.getName())) {
            titleView.setText(bangumi.getName());
        } else {
            titleView.setText("");
        }
    }
}
