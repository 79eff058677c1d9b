/*
 * Renders an author header for a detail page: avatar with badge and rights, name, optional HTML
 * subtitle, one tag, and a trailing area chosen by followType (nothing, a follow button with an
 * expand toggle and loading indicator, or a view count). The layout is inflated asynchronously, so
 * the view-touching setters return early until onInflated has run. bindData still stores its
 * AuthorInfo first, and onInflated re-binds it once the views exist. Taps go to an
 * OnAuthorBarClickListener, while follow and unfollow go straight to IUserService. The host
 * reports expansion and loading back through setRecommendUsersExpanded and
 * setProgressbarVisibility.
 */
package com.garnomex.commonbiz.widget.viewgroup;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.constraintlayout.widget.Barrier;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.badge.BadgeView;
import com.garnomex.commonbiz.model.CyxRight;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.design.button.BcyButton;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class DetailAuthorBar extends FrameLayout implements ITrackHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Key put with value true into the Bundle that followUser6 passes to IUserService.followUser.
     */
    public static String EXPAND_RECOMMEND_USER_KEY = "key_expand_recommend_user_layout_in_item_detail_page";

    private AvatarView avatarView;
    private BadgeView badgeView;
    private TextView userTitle;
    private TextView userSubtitle;
    private BcyButton focusButton;
    private TagView tagView;
    private LinearLayout viewCountLayout;
    private TextView viewCountText;
    private ImageView foldRecommendIcon;
    private View foldRecommendWrapper;
    private View recommendProgress;
    private ImageView recommendProgressBg;
    private Barrier barrier;
    private ITrackHandler nextHandler;
    /**
     * Set by the inflation callback; until then every view field is null and the setters bail out.
     */
    private boolean inflated;
    /**
     * Last bound data, kept even before inflation so onInflated can apply it; setFocusStatus
     * creates an empty one when none exists.
     */
    private AuthorInfo authorInfo;
    private OnAuthorBarClickListener clickListener;
    /**
     * Holds the last value given to setRecommendUsersExpanded; tapping the toggle does not change
     * it here.
     */
    private boolean recommendUsersExpanded;

    public DetailAuthorBar(Context context) {
        super(context);
        inflateLayout(context);
    }

    public DetailAuthorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public DetailAuthorBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 22649).isSupported) {
            return;
        }
        // AsyncLayoutInflater does not attach the inflated view to this, so onInflated adds it;
        // the parent only supplies layout params.
        new AsyncLayoutInflater(context).inflate(R.layout.detail_author_bar_layout, this, (view, resId, parent) -> onInflated(view, resId, parent));
    }

    private void onInflated(View view, int resId, ViewGroup parent) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(resId), parent}, this, changeQuickRedirect, false, 22646).isSupported) {
            return;
        }
        // Must be set before the bind call below, or bindData would return without filling the
        // views.
        this.inflated = true;
        this.addView(view);

        avatarView = view.findViewById(R.id.avatar);
        badgeView = view.findViewById(R.id.author_bar_badge_view);
        userTitle = view.findViewById(R.id.user_title);
        userSubtitle = view.findViewById(R.id.user_subtitle);
        focusButton = view.findViewById(R.id.focus_button);
        tagView = view.findViewById(R.id.tag);
        viewCountLayout = view.findViewById(R.id.view_count_layout);
        viewCountText = view.findViewById(R.id.tv_view_count);
        foldRecommendIcon = view.findViewById(R.id.iv_fold_recommend_user);
        foldRecommendWrapper = view.findViewById(R.id.iv_fold_recommend_user_wrapper);
        recommendProgress = view.findViewById(R.id.progress_recommend_user);
        recommendProgressBg = view.findViewById(R.id.progress_recommend_user_bg);
        barrier = view.findViewById(R.id.barrier);
        // The toggle wrapper and the progress indicator swap visibility in
        // setProgressbarVisibility, so constraints anchored to the barrier follow whichever of the
        // two is showing.
        barrier.setReferencedIds(new int[]{R.id.iv_fold_recommend_user_wrapper, R.id.progress_recommend_user});

        // Only the icon is hidden for logged-out users; the wrapper's visibility is decided in
        // bindData and setProgressbarVisibility.
        if (!SessionManager.getInstance().isLogin()) {
            foldRecommendIcon.setVisibility(View.GONE);
        }

        foldRecommendWrapper.setOnClickListener(v -> onExpandClicked(v));
        view.setOnClickListener(v -> onBarClicked(v));
        focusButton.setOnClickListener(v -> onFocusButtonClicked(v));
        // Applies whatever bindData stored before inflation finished; bindData ignores a null
        // value.
        bind(authorInfo);
    }

    private void onExpandClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22654).isSupported) {
            return;
        }
        if (clickListener != null) {
            // Reports the state before the tap, not a new one; the arrow only turns once
            // setRecommendUsersExpanded is called.
            clickListener.onExpandToggled(recommendUsersExpanded);
        }
    }

    private void onBarClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22647).isSupported) {
            return;
        }
        if (clickListener != null) {
            clickListener.onAuthorBarClick();
        }
    }

    private void onFocusButtonClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22653).isSupported) {
            return;
        }
        // State 0 is the not-followed look set by setFocusStatus; any other state asks for
        // confirmation before unfollowing.
        if (focusButton.getState() == 0) {
            followUser6();
        } else {
            showUnfollowDialog();
        }
    }

    private void followUser6() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22645).isSupported) {
            return;
        }
        // Nothing is sent when no data has been bound; the bar passes itself and the extra Bundle
        // along with the user id.
        if (authorInfo != null) {
            Bundle extra = new Bundle();
            extra.putBoolean(EXPAND_RECOMMEND_USER_KEY, true);
            CMC.getService(IUserService.class).followUser(authorInfo.userId, this, extra);
        }
    }

    private void showUnfollowDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22651).isSupported) {
            return;
        }
        if (authorInfo != null) {
            Context context = getContext();
            // Unfollow runs only from the dialog's action button.
            new ConfirmDialog.Builder(context)
                    .setDescString(context.getString(R.string.confirm_unfollow_people))
                    .setActionString(context.getString(R.string.widget_dialog_confirm))
                    .setCancelString(context.getString(R.string.cancel))
                    .setActionClickListener(v -> unfollowUser6(v))
                    .create()
                    .safeShow();
        }
    }

    private void unfollowUser6(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22652).isSupported) {
            return;
        }
        // Reads authorInfo at tap time, so it targets whichever author is bound when the action is
        // pressed.
        CMC.getService(IUserService.class).unfollowUser(authorInfo.userId);
    }

    /**
     * Stores info, then fills every view once inflated; null info is stored but leaves the views
     * as they were. changeFollowType true skips avatar, VIP tag and rights so a follow-state
     * refresh leaves them untouched.
     */
    public void bindData(AuthorInfo info, boolean changeFollowType) {
        if (PatchProxy.proxy(new Object[]{info, new Byte(changeFollowType ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 22648).isSupported) {
            return;
        }
        authorInfo = info;
        if (!inflated || info == null) {
            return;
        }

        userTitle.setText(info.title);
        userTitle.requestLayout();
        if (!TextUtils.isEmpty(info.subtitle)) {
            userSubtitle.setVisibility(VISIBLE);
            // The subtitle is parsed as HTML; a null or empty subtitle hides the view instead.
            userSubtitle.setText(Html.fromHtml(info.subtitle));
        } else {
            userSubtitle.setVisibility(GONE);
        }

        if (!changeFollowType) {
            avatarView.setAvatarUrl(info.avatarUrl);
            avatarView.setTagVisible(info.vip);
            AvatarRightsHelper.bindRights(avatarView, badgeView, info.rights);
        }

        if (TextUtils.isEmpty(info.tagName)) {
            tagView.setVisibility(GONE);
        } else {
            tagView.setVisibility(VISIBLE);
            // TagView takes a list, so the single tagName is wrapped in a one-element TagDetail
            // list.
            List<TagDetail> tagDetailList = new ArrayList<>();
            TagDetail detail = new TagDetail();
            detail.setTag_name(info.tagName);
            tagDetailList.add(detail);
            tagView.setTlist(tagDetailList);
        }

        // STATE_NONE hides all three trailing views, STATE_FOLLOWED shows the follow button and,
        // for logged-in users, the toggle, STATE_EACH_FOLLOW shows only the view count. When
        // logged out the toggle keeps its previous visibility, and unknown types change nothing.
        switch (info.followType) {
            case AuthorInfo.STATE_NONE:
                focusButton.setVisibility(GONE);
                foldRecommendWrapper.setVisibility(GONE);
                viewCountLayout.setVisibility(GONE);
                break;
            case AuthorInfo.STATE_FOLLOWED:
                focusButton.setVisibility(VISIBLE);
                if (SessionManager.getInstance().isLogin()) {
                    foldRecommendWrapper.setVisibility(VISIBLE);
                }
                setFocusStatus(info.followStatus);
                viewCountLayout.setVisibility(GONE);
                break;
            case AuthorInfo.STATE_EACH_FOLLOW:
                focusButton.setVisibility(GONE);
                foldRecommendWrapper.setVisibility(GONE);
                viewCountLayout.setVisibility(VISIBLE);
                // Shown as raw digits with no formatting, e.g. viewCount 1234 becomes "1234".
                viewCountText.setText(String.valueOf(info.viewCount));
                break;
            default:
                break;
        }
        // Runs after the visibilities above settle, because the margin depends on the toggle and
        // progress views.
        updateButtonMargin();
    }

    public void bind(AuthorInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 22656).isSupported) {
            return;
        }
        bindData(info, false);
    }

    /**
     * Maps a follow-status string to button text, button state and icon colours; recognised values
     * are unfollow, stranger, followed, havefollow and eachfollow.
     */
    public void setFocusStatus(String followStatus) {
        if (PatchProxy.proxy(new Object[]{followStatus}, this, changeQuickRedirect, false, 22657).isSupported) {
            return;
        }
        if (!inflated) {
            return;
        }
        if (authorInfo == null) {
            authorInfo = new AuthorInfo();
        }
        authorInfo.followStatus = followStatus;

        // Only havefollow and eachfollow count as focused for the icon colours; followed does not.
        setIsFocused(TextUtils.equals(followStatus, "eachfollow")
                || TextUtils.equals(followStatus, "havefollow"));

        // Null is mapped to an empty string so the switch cannot throw; it and any unknown value
        // hide the button, and no case here makes it visible again. Not-followed values set
        // unselected text with state 0, followed ones selected text with state 2.
        switch (followStatus == null ? "" : followStatus) {
            case "unfollow":
            case "stranger":
                focusButton.setUnselectedText(getContext().getString(R.string.follow_ta));
                focusButton.setState(0);
                break;
            case "followed":
                focusButton.setUnselectedText(getContext().getString(R.string.follow_back_ta));
                focusButton.setState(0);
                break;
            case "havefollow":
                focusButton.setSelectedText(getContext().getString(R.string.followed));
                focusButton.setState(2);
                break;
            case "eachfollow":
                focusButton.setSelectedText(getContext().getString(R.string.follow_each_other));
                focusButton.setState(2);
                break;
            default:
                focusButton.setVisibility(GONE);
                break;
        }
    }

    /**
     * Recolours the icons and sets state 2 or 0 without changing button texts or followStatus.
     */
    public void setFocusStatus(boolean isFocused) {
        if (PatchProxy.proxy(new Object[]{new Byte(isFocused ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 22650).isSupported) {
            return;
        }
        if (!inflated) {
            return;
        }
        if (authorInfo == null) {
            authorInfo = new AuthorInfo();
        }
        setIsFocused(isFocused);
        focusButton.setState(isFocused ? 2 : 0);
    }

    private void setIsFocused(boolean isFocused) {
        if (PatchProxy.proxy(new Object[]{new Byte(isFocused ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 22655).isSupported) {
            return;
        }
        // Focused gives a gray rounded background with a gray arrow, not focused a pink background
        // with a white arrow.
        if (isFocused) {
            foldRecommendIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_sys_spread, R.color.D_Gray));
            foldRecommendIcon.setBackgroundResource(R.drawable.shape_solid_custom_gray_radius_6);
        } else {
            foldRecommendIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_sys_spread, R.color.D_White));
            foldRecommendIcon.setBackgroundResource(R.drawable.shape_solid_pink_radius_6);
        }
        // The progress backdrop uses the same background as the toggle, so both look alike when
        // they swap.
        recommendProgressBg.setImageResource(isFocused ? R.drawable.shape_solid_custom_gray_radius_6 : R.drawable.shape_solid_pink_radius_6);
    }

    /**
     * Does nothing before inflation; the stored flag is what onExpandClicked reports next.
     */
    public void setRecommendUsersExpanded(boolean recommendUsersExpanded) {
        if (PatchProxy.proxy(new Object[]{new Byte(recommendUsersExpanded ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 22658).isSupported) {
            return;
        }
        if (!inflated) {
            return;
        }
        this.recommendUsersExpanded = recommendUsersExpanded;
        // Expanded turns the arrow 180 degrees; collapsed resets it to 0.
        foldRecommendIcon.setRotation(recommendUsersExpanded ? 180 : 0);
    }

    /**
     * 功能：显示关注用户按钮旁边的Loading
     *
     * @param visibility Loading显示或隐藏
     */
    public void setProgressbarVisibility(int visibility) {
        if (PatchProxy.proxy(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 22643).isSupported) {
            return;
        }
        if (!inflated) {
            return;
        }

        // Only the STATE_FOLLOWED layout shows the progress and toggle area, so other types are
        // left alone.
        if (authorInfo == null || authorInfo.followType != AuthorInfo.STATE_FOLLOWED) {
            return;
        }

        recommendProgress.setVisibility(visibility);
        // Progress and toggle replace each other: VISIBLE progress hides the toggle, while GONE or
        // INVISIBLE progress brings it back for logged-in users only.
        if (visibility == View.VISIBLE || !SessionManager.getInstance().isLogin()) {
            foldRecommendWrapper.setVisibility(View.GONE);
        } else {
            foldRecommendWrapper.setVisibility(View.VISIBLE);
        }
        updateButtonMargin();
    }

    /**
     * function 根据后方按钮的显示控制关注按钮所在FrameLayout的LayoutParams
     */
    private void updateButtonMargin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22644).isSupported) {
            return;
        }
        // 20dp only when both progress and toggle are GONE; an INVISIBLE one still counts as
        // present and keeps the margin at 0.
        int margin = recommendProgress.getVisibility() == View.GONE
                && foldRecommendWrapper.getVisibility() == View.GONE ? UIUtils.dip2px(20, getContext()) : 0;
        // The cast requires the focus button's parent to supply FrameLayout.LayoutParams.
        LayoutParams layoutParams = (LayoutParams) focusButton.getLayoutParams();
        layoutParams.setMarginEnd(margin);
        focusButton.setLayoutParams(layoutParams);
    }

    /**
     * Events are neither handled nor passed to nextHandler here.
     */
    @Override
    public void handleTrackEvent(Event event) {

    }

    @Override
    public void setNextHandler(ITrackHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return nextHandler;
    }

    public void setOnAuthorBarClickListener(OnAuthorBarClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Plain data filled by the caller; followType chooses among the three STATE_ layouts and
     * defaults to STATE_NONE.
     */
    public static class AuthorInfo {
        public static final int STATE_NONE = 0;
        public static final int STATE_FOLLOWED = 1;
        public static final int STATE_EACH_FOLLOW = 2;

        public String userId;
        public String avatarUrl;
        public String title;
        public String subtitle;
        public boolean vip;
        public List<CyxRight> rights;
        public String followStatus;
        public int followType = STATE_NONE;
        public String tagName;
        public int viewCount;//浏览量
    }

    /**
     * onExpandToggled receives the expansion state from before the tap.
     */
    public interface OnAuthorBarClickListener {
        void onAuthorBarClick();

        void onExpandToggled(boolean isExpanded);
    }
}
