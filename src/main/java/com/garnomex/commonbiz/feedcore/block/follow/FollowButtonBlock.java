/*
 * Header variant that puts a follow button in the right-top slot. renderProps sets the button's
 * visibility and check state from followState, styles it in one color for background type 1, then
 * calls the base render. updateProps, for a FOLLOW_STATE_CHANGED payload on a header that is not
 * hidden, only updates the check state; otherwise it renders fully. A button click emits a FOLLOW
 * action whose runner follows or unfollows by the current state.
 */
package com.garnomex.commonbiz.feedcore.block.follow;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.garnomex.commonbiz.feedcore.FeedActionTypes;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.feedcore.R;
import com.garnomex.commonbiz.widget.text.FocusButton;
import com.garnomex.lib.base.App;
import com.garnomex.lib.list.action.Action;

public class FollowButtonBlock extends BaseHeaderBlock<BaseHeaderBlock.HeaderData> {
    private FocusButton focusButton;

    @Override
    public View createTopRightView(LayoutInflater layoutInflater, ViewGroup parent) {
        // Inflated without attaching; the base onViewCreated adds it to the container. The button
        // is bound here because the base class binds only avatar and title.
        View view = layoutInflater.inflate(R.layout.feedcore_follow_author_button_layout, parent, false);
        focusButton=view.findViewById(R.id.feed_focus);
        bindClickListeners(focusButton);
        return view;
    }

    @Override
    public void renderProps(HeaderData props) {
        if(props==null)return;
        // "eachfollow" and "havefollow" both count as followed. For example, followState
        // "havefollow" gives eFollow true, so the button is GONE and checked. hidden also hides
        // the button, whatever the follow state.
        boolean eFollow = TextUtils.equals(props.followState, "eachfollow") || TextUtils.equals(props.followState, "havefollow");
        focusButton.setVisibility((eFollow || props.hidden)?View.GONE:View.VISIBLE);
        focusButton.setCheck(eFollow);
        // For background type 1, D_Gray is passed as both arguments for borders and text, with
        // line and drawable use switched on.
        if(getBackgroundType()==1){
            int color= ContextCompat.getColor(App.context(), R.color.D_Gray);
            focusButton.setBorderColors(color,color);
            focusButton.setBorderWidth(0.5f);
            focusButton.setTextColors(color,color);
            focusButton.setUseLines(true,true);
            focusButton.setUseDrawable(true);
        }
        super.renderProps(props);
    }

    @Override
    public void updateProps(HeaderData props, Object action) {
        if(props==null)return;
        // Hidden headers and any other payload take the full render path. The follow-state payload
        // updates only the check state and leaves the visibility as it was.
        if(props.hidden||!acceptPayload(action)) {
            renderProps(props);
            return;
        }
        boolean eFollow = TextUtils.equals(props.followState, "eachfollow") || TextUtils.equals(props.followState, "havefollow");
        focusButton.setCheck(eFollow);
    }

    @Override
    public boolean acceptPayload(Object action) {
        // Only an Integer equal to FOLLOW_STATE_CHANGED is accepted; null or any other type
        // returns false.
        if (action instanceof Integer) {
            if ( ((int)action) == FeedActionTypes.ItemActionTypes.FOLLOW_STATE_CHANGED){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSingleClick(View clicked) {
        HeaderData props = getProps();
        if(props==null)return;
        if(clicked.getId()==R.id.feed_focus){
            // The runner captures the props read at click time and picks follow or unfollow from
            // their followState.
            emitUiAction(Action.obtain(FeedActionTypes.FeedListActionTypes.FOLLOW),()->updateFollowState(props));
        }else{
            super.onSingleClick(clicked);
        }
    }

    private void updateFollowState(HeaderData props){
        boolean eFollow = TextUtils.equals(props.followState, "eachfollow") || TextUtils.equals(props.followState, "havefollow");
        // A followed author is unfollowed; otherwise follow is called. Both use the "card_header"
        // source and the feedId.
        if(eFollow){
            FeedManager.getInstance().getSecondaryStyle().unfollow(getContext(),"card_header",this,props.feedId);
        }else{
            FeedManager.getInstance().getSecondaryStyle().follow(getContext(),"card_header",this,props.feedId);
        }
    }

}
