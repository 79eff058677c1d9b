/*
 * Binds one user row in a list of users who favored an item: avatar, name, tag chips, and a follow
 * button whose look depends on the user's follow-state string. bind stores the entry and wires the
 * clicks. Tapping the row opens the user's profile through IUserService, and tapping the button
 * asks that service to follow only while followedByMe is false. The holder registers on the
 * default EventBus when built, so follow and unfollow results for the bound uid rewrite the stored
 * follow state and redraw the button through updateFollowButton.
 */
package com.garnomex.biz.item.detail.view.holder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.model.FavorUserList;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.Utags;
import com.garnomex.commonbiz.service.user.request.FollowRequest;
import com.garnomex.commonbiz.service.user.request.UnfollowRequest;
import com.garnomex.commonbiz.service.user.service.FollowResType;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.service.user.service.UnfollowResType;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.recyclerview.track.LegacyTrackViewHolder;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavorUserViewHolder extends LegacyTrackViewHolder {
    /**
     * Static hook handed to every PatchProxy check in this class; when a check reports
     * isSupported, the method returns before running its own body.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Serves both as a switch label in updateFollowButton and as the state written after a plain
     * UNFOLLOW_SUCC result.
     */
    public static final String UNFOLLOW_STATE = "unfollow";

    private AvatarView avatarView;
    private TextView userNameView;
    private TagView tagView;
    private TextView focusButton;
    /**
     * Last entry given to bind that had a non-null user detail; both event handlers read it and do
     * nothing while it is still null.
     */
    private FavorUserList.UserWithSince userWithSince;
    private Context context;
    /**
     * Set only by updateFollowButton: true for havefollow and eachfollow, false for stranger,
     * unfollow and followed. It keeps its previous value when the button is hidden, and followUser
     * does nothing while it is true.
     */
    boolean followedByMe;
    public FavorUserViewHolder(View itemView, Context context, ITrackHandler handler) {
        super(itemView, handler);
        userNameView = itemView.findViewById(R.id.user_name);
        tagView = itemView.findViewById(R.id.tag_view);
        avatarView = itemView.findViewById(R.id.favor_avatar);
        focusButton = itemView.findViewById(R.id.focus_icon);
        this.context = context;
        // Each handler receives results for every user, so onFollowEvent and onUnfollowEvent
        // filter by the bound uid.
        EventBus.getDefault().register(this);
    }


    public void bind(FavorUserList.UserWithSince userWithSince) {
        if (PatchProxy.proxy(new Object[]{userWithSince}, this, quickRedirect, false, 7995).isSupported) {
            return;
        }
        // Returns before touching any view, so a recycled holder keeps showing its previous row
        // when given a null entry or detail.
        if (userWithSince == null || userWithSince.mUserDetail == null) {
            return;
        }
        this.userWithSince = userWithSince;
        avatarView.setAvatarUrl(userWithSince.mUserDetail.getAvatar());
        userNameView.setText(userWithSince.mUserDetail.getUname());
        // A non-empty utag list makes the tag view visible even when no TagDetail ends up being
        // built.
        if (CollectionUtils.notEmpty(userWithSince.mUserDetail.getUtags())) {
            List<TagDetail> tagDetails = new ArrayList<>();
            for (Utags utag : userWithSince.mUserDetail.getUtags()) {
                TagDetail tagDetail = new TagDetail();
                // The loop stops at the first null or empty name, so utags named [A, "", B]
                // produce only A.
                if (TextUtils2.isNullOrEmpty(utag.getUt_name())) {
                    break;
                }
                tagDetail.setTag_name(utag.getUt_name());
                tagDetails.add(tagDetail);
            }
            tagView.setVisibility(View.VISIBLE);
            tagView.setTlist(tagDetails);
        } else {
            tagView.setVisibility(View.GONE);
        }
        // Both listeners are replaced on every bind and capture this entry, so clicks always act
        // on the most recently bound user.
        itemView.setOnClickListener(view -> {
            openUserProfile(userWithSince, view);
        });
        focusButton.setOnClickListener(view -> {
            followUser(userWithSince, view);
        });
        // Runs after this.userWithSince is assigned, because updateFollowButton reads the stored
        // field, not the parameter.
        updateFollowButton();
    }

    private void openUserProfile(FavorUserList.UserWithSince userWithSince, View view) {
        if (PatchProxy.proxy(new Object[]{userWithSince, view}, this, quickRedirect, false, 7994).isSupported) {
            return;
        }
        IUserService iUserService = CMC.getService(IUserService.class);
        if (iUserService != null) {
            // An empty Bundle passes no extra arguments to the profile page; if the service lookup
            // returns null, the tap does nothing.
            Bundle bundle = new Bundle();
            iUserService.goPerson(context,userWithSince.mUserDetail.getUid(),bundle);
        }
    }


    private void followUser(FavorUserList.UserWithSince userWithSince, View view) {
        if (PatchProxy.proxy(new Object[]{userWithSince, view}, this, quickRedirect, false, 7990).isSupported) {
            return;
        }
        // Only follows; a user already followed is never unfollowed from here. This holder is
        // passed as the track handler, and the button changes only when onFollowEvent later
        // receives a matching result.
        if (!followedByMe) {
            CMC.getService(IUserService.class).followUser(userWithSince.mUserDetail.getUid(), this, null);
        }
    }

    private void updateFollowButton() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7991).isSupported) {
            return;
        }
        // Hides the button on the viewer's own row by comparing against the session uid;
        // followedByMe is left unchanged in that case.
        if (TextUtils.equals(userWithSince.mUserDetail.getUid(), SessionManager.getInstance().getUserSession().getUid())) {
            focusButton.setVisibility(View.GONE);
            return;
        }
        focusButton.setVisibility(View.VISIBLE);
        switch (userWithSince.mUserDetail.getFollowstate()) {
            case "stranger":
            case UNFOLLOW_STATE:
                //未关注
                focusButton.setBackgroundResource(R.drawable.shape_solid_pink_radius_4);
                focusButton.setText(R.string.item_focus_ta);
                focusButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                followedByMe = false;
                break;
            case "havefollow":
                //已关注
                focusButton.setBackgroundResource(R.drawable.shape_solid_d_custom_gray_radius_4);
                focusButton.setText(R.string.focused);
                focusButton.setTextColor(ContextCompat.getColor(context, R.color.D_MidGray));
                followedByMe = true;
                break;
            case "eachfollow"://互相关注
                focusButton.setBackgroundResource(R.drawable.shape_solid_d_custom_gray_radius_4);
                focusButton.setText(R.string.item_focus_each_other);
                focusButton.setTextColor(ContextCompat.getColor(context, R.color.D_MidGray));
                followedByMe = true;
                break;
            case "followed"://他关注我 - 关注他
                focusButton.setBackgroundResource(R.drawable.shape_solid_pink_radius_4);
                focusButton.setText(R.string.item_focus_back_ta);
                focusButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                followedByMe = false;
                break;
            // Any state string not listed above hides the button.
            default:
                focusButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Empty, so tracking events reaching this holder get no extra parameters.
     */
    @Override
    public void handleTrackEvent(Event event) {

    }

    @Subscribe
    public void onFollowEvent(FollowRequest followRequest) {
        if (PatchProxy.proxy(new Object[]{followRequest}, this, quickRedirect, false, 7992).isSupported) {
            return;
        }
        // FOLLOW_SUCC maps to havefollow and FOLLOW_EACH_OTHER maps to eachfollow. Any other
        // result leaves the state as it was but still redraws the button. The new state is written
        // into the bound model object itself, so it persists if that entry is bound again.
        if (userWithSince != null && TextUtils.equals(userWithSince.mUserDetail.getUid(), followRequest.getUserId())) {
            if (followRequest.getFollowState() == FollowResType.FOLLOW_SUCC) {
                userWithSince.mUserDetail.setFollowstate("havefollow");
            } else if (followRequest.getFollowState() == FollowResType.FOLLOW_EACH_OTHER) {
                userWithSince.mUserDetail.setFollowstate("eachfollow");
            }
            updateFollowButton();
        }
    }

    @Subscribe
    public void onUnfollowEvent(UnfollowRequest unfollowRequest) {
        if (PatchProxy.proxy(new Object[]{unfollowRequest}, this, quickRedirect, false, 7993).isSupported) {
            return;
        }
        // Maps unfollow outcomes back to states: UNFOLLOW_SUCC_FOLLOW becomes stranger,
        // UNFOLLOW_SUCC_FOLLOW_BACK becomes followed, and UNFOLLOW_SUCC becomes unfollow; any
        // other value redraws the unchanged state.
        if (userWithSince != null && TextUtils.equals(userWithSince.mUserDetail.getUid(), unfollowRequest.getUserId())) {
            if (unfollowRequest.getUnfollowState() == UnfollowResType.UNFOLLOW_SUCC_FOLLOW) {
                userWithSince.mUserDetail.setFollowstate("stranger");
            } else if (unfollowRequest.getUnfollowState() == UnfollowResType.UNFOLLOW_SUCC_FOLLOW_BACK) {
                userWithSince.mUserDetail.setFollowstate("followed");
            } else if (unfollowRequest.getUnfollowState() == UnfollowResType.UNFOLLOW_SUCC) {
                userWithSince.mUserDetail.setFollowstate(UNFOLLOW_STATE);
            }
            updateFollowButton();
        }
    }

}
