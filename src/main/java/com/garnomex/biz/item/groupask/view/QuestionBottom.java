/*
 * Drives the bottom bar of a group question page: it finds the publish, follow and more-answers
 * views in an inflated layout, shows whether the user follows the question's group, and handles
 * taps on them. bind must run before follow taps do anything, because it stores the question and
 * attaches the click listener. After a follow or unfollow request, the callback flips the stored
 * membership flag, notifies the FollowListener and redraws the button. The class is also a link in
 * a chain of track handlers and logs events with itself as the source.
 */
package com.garnomex.biz.item.groupask.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvito.bcywebview.base.activity.SingleFragmentActivity;
import com.garnomex.biz.discuss.team.TeamListFragment;
import com.calvito.bcywebview.utils.http.GroupRequestUtils;
import com.garnomex.biz.base.R;
import com.garnomex.biz.item.groupask.log.GoMoreDiscussObj;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.net.BCYDataCallback;

public class QuestionBottom implements ITrackHandler {

    private View publishView;
    private TextView focusButton;
    private View moreAnswerView;
    private View bottomBar;
    private QuestionInfo questionInfo;
    private ITrackHandler nextHandler;
    FollowListener listener;

    public static QuestionBottom create(@NonNull ViewGroup parent, ITrackHandler trackHandler, FollowListener listener) {
        // Inflating with parent as root attaches the layout to parent and returns parent itself,
        // so the constructor looks up the ids across the whole parent.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_group_bottom_bar, parent);
        return new QuestionBottom(itemView, trackHandler, listener);
    }

    public QuestionBottom(View itemView, ITrackHandler trackHandler, FollowListener listener) {
        // Any of these lookups can give null if the layout lacks the id. The publish, focus and
        // more-answer views are null-checked before use, but the bottom bar is not.
        this.publishView = itemView.findViewById(R.id.rl_publish);
        this.focusButton = (TextView) itemView.findViewById(R.id.focus);
        this.moreAnswerView = itemView.findViewById(R.id.more_answer);
        this.bottomBar = itemView.findViewById(R.id.gask_bottom_bar);
        this.listener = listener;
        this.setNextHandler(trackHandler);
    }

    public void setPublishClickListener(View.OnClickListener clickListener) {
        if (this.publishView != null) {
            this.publishView.setOnClickListener(clickListener);
        }
    }

    /**
     * Stores the question through updateFollowState. It then gives the focus and more-answer views
     * one shared listener that branches on the view id.
     */
    public void bind(QuestionInfo question) {
        this.updateFollowState(question);

        com.garnomex.lib.base.listener.click.BaseClickListener clickListener = new com.garnomex.lib.base.listener.click.BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                int id = v.getId();
                if (id == R.id.focus) {
                    doFollow(v.getContext());
                } else if (id == R.id.more_answer) {
                    // The go_more_discuss event is logged only when the question and its group
                    // exist. The navigation below runs either way.
                    if (questionInfo != null && questionInfo.getGroup() != null) {
                        GoMoreDiscussObj goMoreDiscussObj = new GoMoreDiscussObj();
                        goMoreDiscussObj.setSourcePage("gask_detail");
                        goMoreDiscussObj.setGroupAskId(questionInfo.getGroup().getGid());
                        EventLogger.log(QuestionBottom.this, Event.create("go_more_discuss").addLogObj(goMoreDiscussObj));
                    }

                    Context context = v.getContext();
                    Bundle params = new Bundle();
                    params.putString("current_page", "more_discuss");
                    params.putString("source_page", "gask_detail");
                    // Opens TeamListFragment in a single-fragment activity titled with the hot
                    // answer string, passing the page names in the bundle.
                    Intent intent = SingleFragmentActivity.createIntent(context, TeamListFragment.class, context.getString(R.string.hot_answer), params);
                    context.startActivity(intent);
                }
            }
        };
        if (this.moreAnswerView != null) {
            this.moreAnswerView.setOnClickListener(clickListener);
        }
        if (this.focusButton != null) {
            this.focusButton.setOnClickListener(clickListener);
        }
    }

    public void setVisibility(int visibility) {
        this.bottomBar.setVisibility(visibility);
    }

    /**
     * A null question returns early, so the earlier question and button text stay as they were. A
     * non-null question is stored even when the focus button is missing, so doFollow still has
     * something to act on.
     */
    final void updateFollowState(QuestionInfo questionInfo) {
        if (questionInfo == null) {
            return;
        }

        this.questionInfo = questionInfo;

        if (this.focusButton == null) {
            return;
        }

        if (questionInfo.isIs_member()) {
            focusButton.setSelected(true);
            focusButton.setText(R.string.followed);
        } else {
            focusButton.setSelected(false);
            focusButton.setText(R.string.add_focus);
        }
    }

    // Joins or leaves the question's group depending on the current membership.
    @Checkpoint(value = "login" ,async = true, force = true)
    private void doFollow(@NonNull final Context context) {
        if (this.questionInfo == null) {
            return;
        }
        // The callback works on this captured object rather than the field. A later bind therefore
        // does not change which question gets toggled.
        final QuestionInfo info = this.questionInfo;
        BCYDataCallback<Void> beFans = new BCYDataCallback<Void>() {
            @Override
            public void onDataResult(Void data) {
                toggleFollow(data);
            }

            public void toggleFollow(Void data) {
                // The flag is inverted only once the result arrives. For example, a non-member
                // becomes a member, sees the success toast, and the code logs follow_gask and
                // calls onFollow. The reverse path calls onUnfollow before its toast.
                info.setIs_member(!info.isIs_member());
                if (info.isIs_member()) {
                    MyToast.show(context, context.getString(R.string.focus_succ));
                    EventLogger.log(QuestionBottom.this, Event.create("follow_gask"));
                    listener.onFollow();
                } else {
                    listener.onUnfollow();
                    MyToast.show(context, context.getString(R.string.cancle_focus_succ));
                }
                updateFollowState(info);
            }
        };
        // The request is chosen from the flag before it is toggled: non-members follow and members
        // unfollow.
        if (!info.isIs_member()) {
            GroupRequestUtils.followGroup(beFans, info.getGroup().getGid());
        } else {
            GroupRequestUtils.unfollowGroup(beFans, info.getGroup().getGid());
        }
    }


    @Override
    public void handleTrackEvent(Event event) {

    }

    @Override
    public void setNextHandler(ITrackHandler handler) {
        this.nextHandler = handler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return this.nextHandler;
    }

    /**
     * Called from the follow callback after the membership flag has flipped and before the button
     * is redrawn.
     */
    public interface FollowListener {
        void onFollow();

        void onUnfollow();
    }
}
