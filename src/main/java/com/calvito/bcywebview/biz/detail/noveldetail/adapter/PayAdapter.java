/*
 * Shows or hides the feed area for a chapter. When shown, it fills the ChargeHolder's intro,
 * feeder count and top feeders, and the holder's button opens the feed screen through the
 * activity.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.holder.ChargeHolder;
import com.calvito.bcywebview.biz.detail.noveldetail.NoveldetailActivity;

import de.greenrobot.daoexample.model.Novel;

/**
 * The feed area, shown when the chapter takes feeds (payment status "1"): the author's note, the count of
 * feeders and the top three; the feed button opens the feed screen.
 */
public class PayAdapter {
    private final NoveldetailActivity activity;
    private final View container;
    private final ChargeHolder holder;

    public PayAdapter(final NoveldetailActivity activity, View container) {
        this.activity = activity;
        // The field holds the charge_container found inside the given view, not the given view
        // itself, and the holder is built over it.
        this.container = container.findViewById(R.id.charge_container);
        holder = new ChargeHolder(this.container);
        holder.chargeBtn.setOnClickListener(v -> activity.openCharge());
    }

    public void setData(Novel novel) {
        // Missing payment data, or any status other than "1", hides the area and leaves the holder
        // untouched.
        if (novel.getPayment() == null || !"1".equals(novel.getPayment().getStatus())) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        String intro = novel.getPayment().getIntro();
        holder.introTv.setText(TextUtils.isEmpty(intro) ? "" : Html.fromHtml(intro));
        // With an empty count the count text is not set, so it keeps whatever it showed before.
        if (!TextUtils.isEmpty(novel.getPayment().getUser_count())) {
            holder.countTv.setText(Html.fromHtml(String.format(activity.getString(R.string.charge_count),
                    novel.getPayment().getUser_count())));
        }
        holder.setTopUsers(novel.getPayment().getTop_users());
    }
}
