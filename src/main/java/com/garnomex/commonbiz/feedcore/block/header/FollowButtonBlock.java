/*
 * Adds a follow toggle to the card header. It supplies a button that HeaderBlock places in its
 * right top container and shows that button only while the item is not followed. A click on the
 * button becomes a FOLLOW_CLICK action, whose runner calls follow or unfollow through
 * FeedManager's secondary style. A FOLLOW_CHANGED payload updates only the button's checked state;
 * any other update runs a full render, which also runs the base header render.
 */
package com.garnomex.commonbiz.feedcore.block.header;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnomex.commonbiz.feedcore.R;
import com.garnomex.commonbiz.feedcore.FeedActionTypes;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.widget.text.FocusButton;
import com.garnomex.lib.list.action.Action;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class FollowButtonBlock extends HeaderBlock {
    public static ChangeQuickRedirect patchRedirect;

    private FocusButton followButton;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Every method first asks PatchProxy; when it reports isSupported, its result is used and
        // the body is skipped. HeaderBlock.onViewCreated calls this method with the right top
        // container. The button is inflated without being attached, because the base class
        // detaches the returned view and adds it itself.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container}, this, patchRedirect, false, 19067);
        if (result.isSupported) {
            return (View) result.result;
        }
        View view = inflater.inflate(R.layout.feedcore_follow_circle_button_layout,
                container, false);
        followButton = (FocusButton) view.findViewById(R.id.feed_focus);
        // Registering the button sends its taps to onSingleClick below, where its id feed_focus is
        // matched.
        bindClickListeners(followButton);
        return view;
    }

    @Override
    public void renderProps(HeaderData props) {
        if (PatchProxy.proxy(new Object[]{props}, this, patchRedirect, false, 19068).isSupported) {
            return;
        }

        if (props == null) {
            return;
        }

        // A followed item hides the button. setCheck still gets the flag, so a hidden button also
        // holds the followed state.
        followButton.setVisibility(props.followed ? View.GONE : View.VISIBLE);
        followButton.setCheck(props.followed);
        // The base render runs after the visibility change because computeTitleMaxWidth measures
        // the container that holds this button. The reserved title space therefore already
        // reflects whether the button is shown.
        super.renderProps(props);
    }
    @Override
    public void updateProps(HeaderData props, Object payload) {
        if (PatchProxy.proxy(new Object[]{props, payload}, this, patchRedirect, false, 19069).isSupported) {
            return;
        }

        // For FOLLOW_CHANGED only the checked state is set and visibility is left as it was. Every
        // other payload gets a full render.
        if (acceptPayload(payload)) {
            followButton.setCheck(props.followed);
        } else {
            renderProps(props);
        }

    }

    // Only a follow state change can be applied without a full rebind.
    @Override
    public boolean acceptPayload(Object payload) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{payload}, this, patchRedirect, false, 19065);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean handled = false;

        if (payload instanceof Integer) {
            // Example: an Integer equal to FOLLOW_CHANGED yields true. Any other Integer, a
            // non-Integer or null yields false.
            handled = (Integer) payload == FeedActionTypes.ItemActionTypes.FOLLOW_CHANGED;
        }

        return handled;
    }

    @Override
    public void onSingleClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 19070).isSupported) {
            return;
        }

        if (getProps() == null) {
            return;
        }

        final HeaderData props = getProps();

        // The props are captured when the click happens, so the runner acts on the followed state
        // seen at that moment. Other ids fall back to the header's title, image and type handling.
        if (v.getId() == R.id.feed_focus) {
            emitUiAction(Action.obtain(FeedActionTypes.FeedListActionTypes.FOLLOW_CLICK),
                    () -> toggleFollow(props));
        } else {
            super.onSingleClick(v);
        }
    }

    private void toggleFollow(HeaderData props) {
        if (PatchProxy.proxy(new Object[]{props}, this, patchRedirect, false, 19066).isSupported) {
            return;
        }
        // The followed flag decides the call: a followed item is unfollowed, anything else is
        // followed. Both calls pass the "card_header" source.
        if (props.followed) {
            FeedManager.getInstance().getSecondaryStyle().unfollowCircle("card_header", this, props.itemId, props.title, props.cardType);
        } else {
            FeedManager.getInstance().getSecondaryStyle().followCircle("card_header", this, props.itemId, props.title, props.cardType);
        }

    }
}
