/*
 * Binds the chapter body. bindNovel stores the Novel, fills the title, work, HTML content and
 * series views, and then calls refreshPayUsers for the supporter count. The circle, series and
 * subscribe clicks call back into the activity; the subscribe click reads the stored Novel to ask
 * for the opposite of its current subscription. FollowCallback calls bindNovel again after a
 * subscription change.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;

import de.greenrobot.daoexample.model.Novel;

/**
 * The chapter itself: its title, its work circle (opens the circle), its text, its supporters, and its series
 * (opens the series page) with the subscribe button.
 */
public class ContentHeaderPresenter {
    private final NovelDetailActivity activity;
    private final TextView title;
    private final TextView circle;
    private final TextView content;
    private final TextView payUsers;
    private final TextView series;
    private final TextView subscribe;
    /**
     * Set by bindNovel and read by refreshPayUsers and the subscribe click, so both need bindNovel
     * to have run first. release sets it back to null.
     */
    private Novel novel;

    public ContentHeaderPresenter(NovelDetailActivity activity, View view) {
        this.activity = activity;
        title = view.findViewById(R.id.novel_content_title);
        circle = view.findViewById(R.id.novel_content_circle);
        content = view.findViewById(R.id.novel_content_text);
        payUsers = view.findViewById(R.id.novel_content_pay_users);
        series = view.findViewById(R.id.novel_content_series);
        subscribe = view.findViewById(R.id.novel_content_subscribe);
        circle.setOnClickListener(v -> activity.openCircleWork());
        series.setOnClickListener(v -> activity.openNovelIndex());
        subscribe.setOnClickListener(v -> activity.toggleSeriesSubscribe(!novel.getSet_data().isSubscribed()));
    }

    public void bindNovel(Novel novel) {
        this.novel = novel;
        title.setText(novel.getTitle());
        circle.setText(novel.getWork());
        // The circle's visibility keys off wid, not the work text, so a wid with an empty work
        // name shows an empty view.
        circle.setVisibility(TextUtils.isEmpty(novel.getWid()) ? View.GONE : View.VISIBLE);
        // Html.fromHtml gets an empty string in place of null content.
        content.setText(Html.fromHtml(novel.getContent() == null ? "" : novel.getContent()));
        boolean inSeries = novel.getSet_data() != null;
        series.setVisibility(inSeries ? View.VISIBLE : View.GONE);
        subscribe.setVisibility(inSeries ? View.VISIBLE : View.GONE);
        // The series text and subscribe label are only set when set_data exists; otherwise both
        // views are hidden and keep their old text.
        if (inSeries) {
            series.setText(novel.getSet_data().getTitle());
            subscribe.setText(novel.getSet_data().isSubscribed() ? R.string.novel_subscribed : R.string.novel_subscribe);
        }
        refreshPayUsers();
    }

    /** The number of supporters, where the chapter takes support. */
    public void refreshPayUsers() {
        // Both payment and its user count must be non-null before the count is formatted into
        // novel_pay_users.
        boolean paid = novel.getPayment() != null && novel.getPayment().getUser_count() != null;
        payUsers.setVisibility(paid ? View.VISIBLE : View.GONE);
        if (paid) {
            payUsers.setText(activity.getString(R.string.novel_pay_users, novel.getPayment().getUser_count()));
        }
    }

    public void release() {
        novel = null;
    }
}
