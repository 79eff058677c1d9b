/*
 * Binds the bottom bar and routes its four taps to the activity; the comment tap opens the editor
 * with no reply target. The like and recommend callbacks call bindNovel again to show the new
 * state.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.presenter;

import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail.NovelDetailActivity;

import de.greenrobot.daoexample.model.Novel;

/** The older novel page's bottom bar: like, comment, recommend and support, with the like and comment counts. */
public class BottomBarPresenter {
    private final NovelDetailActivity activity;
    private final TextView ding;
    private final TextView comment;
    private final TextView recommend;
    private final View charge;

    public BottomBarPresenter(NovelDetailActivity activity, View view) {
        this.activity = activity;
        ding = view.findViewById(R.id.novel_bottom_ding);
        comment = view.findViewById(R.id.novel_bottom_comment);
        recommend = view.findViewById(R.id.novel_bottom_recommend);
        charge = view.findViewById(R.id.novel_bottom_charge);
        ding.setOnClickListener(v -> activity.toggleDing());
        comment.setOnClickListener(v -> activity.openCommentEditor(null, null));
        recommend.setOnClickListener(v -> activity.toggleRecommend());
        charge.setOnClickListener(v -> activity.openCharge());
    }

    public void bindNovel(Novel novel) {
        // The like text uses novel_dinged or novel_ding as a format with ding_num, so the count
        // shows in both states.
        ding.setText(activity.getString(novel.isHave_ding() ? R.string.novel_dinged : R.string.novel_ding,
                novel.getDing_num()));
        comment.setText(activity.getString(R.string.novel_comment, novel.getReply_count()));
        // have_tuijian is a string, and only exactly "true" counts as recommended.
        recommend.setText("true".equals(novel.getHave_tuijian()) ? R.string.novel_recommended : R.string.novel_recommend);
        // The support button shows only when payment data exists.
        charge.setVisibility(novel.getPayment() != null ? View.VISIBLE : View.GONE);
    }
}
