/*
 * Sets up the row below a comment list: the sofa prompt, a recommend-feed marker, a "show all
 * replies" link and a comments-closed notice. bind() picks which of these appear from the item's
 * comment-disabled flag and the recommendCount and second arguments. Taps on the sofa icon or the
 * post button post an ItemTypePair on EventBus. The show-all link opens CommentDetailActivity.
 */
package com.garnomex.biz.item.detail.view.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.base.R;
import com.garnomex.biz.item.detail.view.CommentDetailActivity;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.widget.utilbar.ItemTypePair;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.greenrobot.eventbus.EventBus;

public class CommentSofaHolder extends RecyclerView.ViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;


    private View sofaIcon;
    private View showAllContainer;
    private TextView showAllReplyText;
    private View commentContainer;
    private View sofaRecommendFeed;

    private View sofaContainer;
    private TextView postCommentButton;
    private View closeButton;

    public CommentSofaHolder(View itemView) {
        super(itemView);

        sofaIcon = itemView.findViewById(R.id.iv_sofa);
        showAllContainer = itemView.findViewById(R.id.comment_bottom_show_all);
        showAllReplyText = (TextView) itemView.findViewById(R.id.show_all_reply);
        commentContainer = itemView.findViewById(R.id.rela_container);
        sofaRecommendFeed = itemView.findViewById(R.id.sofa_recommend_feed);
        postCommentButton = (TextView) itemView.findViewById(R.id.post_comment);
        closeButton = itemView.findViewById(R.id.comment_close);
        sofaContainer = itemView.findViewById(R.id.sofa_container);
    }

    /**
     * recommendCount below 0 hides the comment container, 0 hides the sofa container, and above 0
     * is compared with the reply count. second chooses between the two display modes in
     * bindReplies().
     */
    public void bind(final Complex item, int recommendCount, Context context, int second){
        if (PatchProxy.proxy(new Object[]{item, new Integer(recommendCount), context, new Integer(second)}, this, changeQuickRedirect, false, 7900).isSupported) {
            return;
        }

        // With comments disabled, only the close notice stays and bindReplies() is skipped, so the
        // sofa container keeps its previous visibility.
        if (item.extraProperties != null && item.extraProperties.getItemCommentDisabled()) {
            closeButton.setVisibility(View.VISIBLE);
            showAllContainer.setVisibility(View.GONE);
            sofaIcon.setVisibility(View.GONE);
            sofaRecommendFeed.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.GONE);
            bindReplies(context, recommendCount, item, second);
        }

        // Applied whether or not comments are disabled, e.g. -1 hides the whole comment container.
        commentContainer.setVisibility(recommendCount < 0 ? View.GONE : View.VISIBLE);

        // One listener is shared by the sofa icon and the post button.
        View.OnClickListener commentClickListener = v -> onCommentClick(item, v);


        sofaIcon.setOnClickListener(commentClickListener);
        postCommentButton.setOnClickListener(commentClickListener);
    }

    private static void onCommentClick(Complex item, View v) {
        if (PatchProxy.proxy(new Object[]{item, v}, null, changeQuickRedirect, true, 7901).isSupported) {
            return;
        }
        // Posts the item id together with the action string for any EventBus subscriber.
        EventBus.getDefault().post(new ItemTypePair(item.getItem_id(), "bottom_action_go_comment_and_edit"));
    }

    private void bindReplies(final Context context, int recommendCount, final Complex item, int second) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(recommendCount), item, new Integer(second)}, this, changeQuickRedirect, false, 7899).isSupported) {
            return;
        }

        if (recommendCount != 0) {
            sofaContainer.setVisibility(View.VISIBLE);
            int commentCount = item.getReply_count();

            // In mode 0, a positive recommendCount shows the feed marker and hides the sofa icon;
            // a negative one does the reverse. The show-all link is hidden either way.
            if (second == 0) {
                sofaRecommendFeed.setVisibility(recommendCount > 0 ?
                        View.VISIBLE : View.GONE);
                sofaIcon.setVisibility(recommendCount > 0 ?
                        View.GONE : View.VISIBLE);
                showAllContainer.setVisibility(View.GONE);
            } else {
                sofaIcon.setVisibility(View.GONE);
                sofaRecommendFeed.setVisibility(View.GONE);

                // The link appears only when there are more replies than the recommendCount, e.g.
                // 12 replies with 3 shown gives a link for all 12. With 3 or fewer replies it is
                // hidden, and a negative recommendCount leaves it unchanged.
                if (recommendCount > 0) {
                    if (commentCount > recommendCount) {
                        showAllContainer.setVisibility(View.VISIBLE);
                        showAllReplyText.setText(showAllReplyText.getContext().getString(com.garnomex.biz.item.R.string.check_all_reply, commentCount));
                        showAllReplyText.setOnClickListener(view -> openCommentDetail(context, commentCount, item, recommendCount, view));
                    } else {
                        showAllContainer.setVisibility(View.GONE);
                    }
                }
            }
        } else sofaContainer.setVisibility(View.GONE);
    }

    /**
     * Launches only when the context is an Activity; otherwise the click does nothing.
     */
    private static void openCommentDetail(Context context, int commentCount, Complex item, int recommendCount, View v) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(commentCount), item, new Integer(recommendCount), v}, null, changeQuickRedirect, true, 7898).isSupported) {
            return;
        }
        if (context instanceof Activity) {
            CommentDetailActivity.launch((Activity) context, commentCount, item, recommendCount);
        }
    }
}
