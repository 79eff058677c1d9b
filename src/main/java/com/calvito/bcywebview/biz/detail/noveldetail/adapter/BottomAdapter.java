/*
 * Binds the chapter screen's bottom action bar. The constructor finds the bar's views once and
 * wires each tap to an activity action; setData then fills the counts and icons from a chapter.
 * The chapter is kept so that the comment tap and refreshPayment can read it later, and it is null
 * until setData runs.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.noveldetail.NoveldetailActivity;

import de.greenrobot.daoexample.model.Novel;

/**
 * The bottom bar: comments (with their count), like (lit when liked, with the count), recommend, feed (when the
 * chapter takes feeds) and more (the share screen).
 */
public class BottomAdapter {
    private final TextView commentTv;
    private final ImageView likeImg;
    private final TextView likeNumTv;
    private final ImageView recommendImg;
    private final View feedBtn;
    private Novel novel;

    public BottomAdapter(final NoveldetailActivity activity, View container) {
        commentTv = container.findViewById(R.id.tv_comment);
        likeImg = container.findViewById(R.id.iv_like);
        likeNumTv = container.findViewById(R.id.tv_likenum);
        recommendImg = container.findViewById(R.id.iv_recommend);
        feedBtn = container.findViewById(R.id.feed_btn);
        // Before setData the chapter is null, so the last argument is false; once a chapter is
        // set, it is true only when the reply count is exactly "0".
        container.findViewById(R.id.iv_comment).setOnClickListener(v -> activity.openCommentEditor(null, "",
                novel != null && "0".equals(novel.getReply_count())));
        likeImg.setOnClickListener(v -> activity.toggleDing());
        recommendImg.setOnClickListener(v -> activity.toggleRecommend());
        feedBtn.setOnClickListener(v -> activity.openCharge());
        container.findViewById(R.id.iv_more).setOnClickListener(v -> activity.openShare());
    }

    public void setData(Novel novel) {
        this.novel = novel;
        String replies = novel.getReply_count();
        // An empty or "0" count hides the number, and INVISIBLE keeps its space so the icons do
        // not shift; for example "12" shows as 12.
        commentTv.setVisibility(TextUtils.isEmpty(replies) || "0".equals(replies) ? View.INVISIBLE : View.VISIBLE);
        commentTv.setText(replies);
        likeImg.setImageResource(novel.isHave_ding() ? R.drawable.praise_writer_liked : R.drawable.praise_writer_unliked);
        String likes = novel.getDing_num();
        likeNumTv.setVisibility(TextUtils.isEmpty(likes) || "0".equals(likes) ? View.INVISIBLE : View.VISIBLE);
        likeNumTv.setText(likes);
        // The recommend state arrives as a string, and only the exact text "true" lights the icon,
        // so "1" or null counts as not recommended.
        recommendImg.setImageResource("true".equals(novel.getHave_tuijian())
                ? R.drawable.recommended_writer : R.drawable.recommend_writer);
        refreshPayment();
    }

    /** The feed button follows the chapter's payment state. */
    public void refreshPayment() {
        // Feeds are on only when a chapter is set, it has payment data, and the payment status is
        // "1". Because this reads the stored chapter, it can be called on its own to redo just
        // this button.
        boolean takesFeeds = novel != null && novel.getPayment() != null && "1".equals(novel.getPayment().getStatus());
        feedBtn.setVisibility(takesFeeds ? View.VISIBLE : View.INVISIBLE);
    }
}
