/*
 * Author bar for a detail page: shows avatar, badge, name, an HTML description and a single tag,
 * then, by AuthorBarData.state, either follow/followed buttons with a fold icon for the
 * recommended-users list, a view counter, or neither. bindData renders a data object and keeps it;
 * setFocused, setExpandDisabled and setRecommendUsersExpanded change that kept object, creating an
 * empty one if needed, and re-render while leaving the avatar untouched. Clicks go through small
 * listener classes back to package-private handlers here, which report to an
 * AuthorBarClickListener. Whether recommendations are expanded lives in its own field, flipped by
 * fold clicks and read on each render.
 */
package com.calvito.bcywebview.biz.detail;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.badge.BadgeView;
import com.garnomex.commonbiz.model.CyxRight;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.commonbiz.widget.text.FocusButton;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.util.WidgetUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页的作者栏
 */

public class DetailAuthorBar extends ConstraintLayout {
    public static ChangeQuickRedirect patchRedirect;
    private Context context;

    private AvatarView avatarView;
    private BadgeView badgeView;
    private TextView titleView;
    private TextView subtitleView;
    private FocusButton followButton;
    private FocusButton followedButton;
    private View followButtonWrapper;
    private View followedButtonWrapper;
    private TagView tagView;
    private LinearLayout viewCountLayout;
    private TextView viewCountText;

    /**
     * Optional; while null, follow and bar clicks do nothing, fold clicks still restyle and rotate
     * the icon, and confirming the unfollow dialog changes nothing.
     */
    private AuthorBarClickListener listener;

    /**
     * onUnfollowConfirmed is reached two ways: a click on the bar itself passes the bound
     * isFocused (false when nothing is bound), while confirming the unfollow dialog always passes
     * true. onRecommendToggled receives the new expanded state.
     */
    public interface AuthorBarClickListener {
        void onFollowClick();

        void onUnfollowConfirmed(boolean isFocused);

        void onRecommendToggled(boolean expand);
    }

    private ImageView foldIcon;

    private View foldWrapper;
    private View recommendProgress;
    /**
     * False at creation; flipped by onFoldClick and set by setRecommendUsersExpanded. bindData
     * turns the fold icon 180 degrees when it is true.
     */
    private boolean recommendUsersExpanded;
    private ImageView recommendProgressBg;
    /**
     * Last bound data, null until bindData or one of the setters runs; click handlers and setters
     * read and change this same object in place.
     */
    private AuthorBarData data;

    /**
     * All three constructors end in init, so the child views exist however the bar is created.
     */
    public DetailAuthorBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DetailAuthorBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailAuthorBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Robust hot-patch guard: with a patch registered for this method it runs instead and the
        // body is skipped. Most methods below open with the same guard.
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 1307, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 1307, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        this.context = context;
        // Inflating with this bar as root attaches the layout's children to it and returns the bar
        // itself, so view is this and the click listener set on it below covers the whole bar.
        View view = inflate(context, R.layout.detail_author_bar_layout, this);

        avatarView = view.findViewById(R.id.avatar);
        badgeView = view.findViewById(R.id.author_bar_badge_view);
        titleView = view.findViewById(R.id.user_title);
        subtitleView = view.findViewById(R.id.user_subtitle);
        followButton = view.findViewById(R.id.focusButton);
        followedButton = view.findViewById(R.id.focused_button);
        followButtonWrapper = view.findViewById(R.id.focus_button_wrapper);
        followedButtonWrapper = view.findViewById(R.id.focused_button_wrapper);
        tagView = view.findViewById(R.id.tag);

        viewCountLayout = view.findViewById(R.id.view_count_layout);
        viewCountText = view.findViewById(R.id.tv_view_count);
        foldIcon = view.findViewById(R.id.iv_fold_recommend_user);
        foldWrapper = view.findViewById(R.id.iv_fold_recommend_user_wrapper);
        recommendProgress = view.findViewById(R.id.progress_recommend_user);
        recommendProgressBg = view.findViewById(R.id.progress_recommend_user_bg);

        // Logged-out users get no fold icon here; bindData shows it again only in STATE_FOLLOW
        // with a login, and setProgressBarVisiBility also checks login.
        if (!SessionManager.getInstance().isLogin()) {
            foldIcon.setVisibility(GONE);
        }
        foldWrapper.setOnClickListener(new FoldClickListener(this));

        // Each listener holds this bar and calls back into the matching handler: bar click to
        // onFocusedClick, follow wrapper to onFollowClick, followed wrapper to
        // onUnfollowButtonClick, fold area to onFoldClick.
        view.setOnClickListener(new FocusedClickListener(this));
        followButtonWrapper.setOnClickListener(new FollowClickListener(this));
        followedButtonWrapper.setOnClickListener(new UnfollowClickListener(this));
    }

    /**
     * Ignored until data is bound. Here the colors follow isExpandDisabled, as in bindData.
     */
    final void onFoldClick(View v) {
        if (data == null) {
            return;
        }
        if (data.isExpandDisabled) {
            foldIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_sys_spread, R.color.D_Gray));
            foldIcon.setBackgroundResource(R.drawable.shape_solid_custom_gray_radius_6);
            recommendProgressBg.setImageResource(R.drawable.shape_solid_custom_gray_radius_6);
        } else {
            foldIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_sys_spread, R.color.D_White));
            foldIcon.setBackgroundResource(R.drawable.shape_solid_pink_radius_6);
            recommendProgressBg.setImageResource(R.drawable.shape_solid_pink_radius_6);
        }
        // Rotation uses the value before the flip, giving the same angle bindData gives after it:
        // collapsed (false) rotates to 180 and becomes true, expanded rotates back to 0 and
        // becomes false.
        foldIcon.setRotation(recommendUsersExpanded ? 0 : 180);
        recommendUsersExpanded = !recommendUsersExpanded;
        if (listener != null) {
            // Reports the new state, so a click from collapsed sends true.
            listener.onRecommendToggled(recommendUsersExpanded);
        }
    }

    /**
     * Forwarded only when a listener is set; the buttons are not switched here, only by a later
     * rebind or setFocused.
     */
    final void onFollowClick(View v) {
        if (listener != null) {
            listener.onFollowClick();
        }
    }

    /**
     * Reached from a click on the bar as a whole.
     */
    final void onFocusedClick(View v) {
        if (listener != null) {
            listener.onUnfollowConfirmed(data != null && data.isFocused);
        }
    }

    /**
     * No listener call here; the listener hears of the unfollow only once the dialog is confirmed.
     */
    final void onUnfollowButtonClick(View v) {
        showUnfollowDialog();
    }

    // useCachedAvatar 为 true 时不重新设置头像和徽章
    public void bindData(AuthorBarData data, boolean useCachedAvatar) {
        if (PatchProxy.isSupport(new Object[]{data, new Byte(useCachedAvatar ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1308, new Class[]{AuthorBarData.class, boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data, new Byte(useCachedAvatar ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1308, new Class[]{AuthorBarData.class, boolean.class}, Void.TYPE);
            return;
        }
        // data must be non-null, since its fields are read without checks. It is stored first, so
        // the setters and handlers later work on this same object.
        this.data = data;
        followButton.setUseDrawable(false);
        titleView.setText(data.name);
        titleView.requestLayout();
        // An empty or null description hides the subtitle; otherwise the text is parsed as HTML.
        if (!TextUtils.isEmpty(data.description)) {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(Html.fromHtml(data.description));
        } else {
            subtitleView.setVisibility(GONE);
        }
        // Skipped when the caller passes true, as setFocused, setExpandDisabled and
        // setRecommendUsersExpanded do, so those changes leave the avatar, verified tag and badge
        // as they were.
        if (!useCachedAvatar) {
            avatarView.setAvatarUrl(data.avatarUrl);
            avatarView.setTagVisible(data.isVerified);
            AvatarRightsHelper.bindRights(avatarView, badgeView, data.cyxRights);
        }
        if (TextUtils.isEmpty(data.tagName)) {
            tagView.setVisibility(GONE);
        } else {
            tagView.setVisibility(VISIBLE);
            // TagView takes a list, so the single name is wrapped in one TagDetail.
            List<TagDetail> list = new ArrayList<>();
            TagDetail tag = new TagDetail();
            tag.setTag_name(data.tagName);
            list.add(tag);
            tagView.setTlist(list);
        }

        // State picks the right-hand controls; a value outside the three constants matches no case
        // and leaves button, fold and counter visibility as the previous bind set them.
        switch (data.state) {
            case AuthorBarData.STATE_FOLLOW:
                // Exactly one of follow and followed is shown, chosen by isFocused.
                followButton.setVisibility(data.isFocused ? GONE : VISIBLE);
                followedButton.setVisibility(data.isFocused ? VISIBLE : GONE);
                // With no login the icon keeps its earlier visibility, which init and the other
                // branches leave GONE.
                if (SessionManager.getInstance().isLogin()) {
                    foldIcon.setVisibility(VISIBLE);
                }
                if (data.isExpandDisabled) {
                    foldIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_sys_spread, R.color.D_Gray));
                    foldIcon.setBackgroundResource(R.drawable.shape_solid_custom_gray_radius_6);
                } else {
                    foldIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_sys_spread, R.color.D_White));
                    foldIcon.setBackgroundResource(R.drawable.shape_solid_pink_radius_6);
                }
                foldIcon.setRotation(recommendUsersExpanded ? 180 : 0);
                // The progress background follows the same gray or pink choice as the icon.
                recommendProgressBg.setImageResource(data.isExpandDisabled ? R.drawable.shape_solid_custom_gray_radius_6 : R.drawable.shape_solid_pink_radius_6);
                viewCountLayout.setVisibility(GONE);
                break;
            // This state swaps the buttons and fold icon for the view counter, printed as a plain
            // decimal, e.g. 1520 as "1520".
            case AuthorBarData.STATE_FOLLOWED:
                followedButton.setVisibility(GONE);
                followButton.setVisibility(GONE);
                foldIcon.setVisibility(GONE);
                viewCountLayout.setVisibility(VISIBLE);
                viewCountText.setText(String.valueOf(data.viewCount));
                break;
            case AuthorBarData.STATE_NONE:
                followButton.setVisibility(GONE);
                followedButton.setVisibility(GONE);
                foldIcon.setVisibility(GONE);
                viewCountLayout.setVisibility(GONE);
                break;
        }
    }

    /**
     * Full bind that also loads the avatar, verified tag and rights.
     */
    public void bindData(AuthorBarData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 1309, new Class[]{AuthorBarData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 1309, new Class[]{AuthorBarData.class}, Void.TYPE);
            return;
        }
        bindData(data, false);
    }

    /**
     * With nothing bound yet a fresh AuthorBarData is created; its state is STATE_NONE, so the
     * flag is kept but no buttons appear until a real bind.
     */
    public void setFocused(boolean focused) {
        if (PatchProxy.isSupport(new Object[]{new Byte(focused ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1310, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(focused ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1310, new Class[]{boolean.class}, Void.TYPE);
            return;
        }
        if (data == null) {
            data = new AuthorBarData();
        }
        data.isFocused = focused;
        bindData(data, true);
    }

    /**
     * On the rebind this changes only the gray or pink styling of the fold icon and progress
     * background.
     */
    public void setExpandDisabled(boolean expandDisabled) {
        if (PatchProxy.isSupport(new Object[]{new Byte(expandDisabled ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1311, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(expandDisabled ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1311, new Class[]{boolean.class}, Void.TYPE);
            return;
        }
        if (data == null) {
            data = new AuthorBarData();
        }
        data.isExpandDisabled = expandDisabled;
        bindData(data, true);
    }

    public void setRecommendUsersExpanded(boolean expanded) {
        if (PatchProxy.isSupport(new Object[]{new Byte(expanded ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1312, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(expanded ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1312, new Class[]{boolean.class}, Void.TYPE);
            return;
        }
        // Set before the rebind so bindData rotates the icon to match; unlike a fold click, the
        // listener is not told.
        this.recommendUsersExpanded = expanded;
        if (data == null) {
            data = new AuthorBarData();
        }
        bindData(data, true);
    }

    public void setProgressBarVisiBility(int visiBility) {
        if (PatchProxy.isSupport(new Object[]{visiBility}, this, patchRedirect, false, 1313, new Class[]{int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{visiBility}, this, patchRedirect, false, 1313, new Class[]{int.class}, Void.TYPE);
            return;
        }
        // The fold icon and progress indicator take turns: passing VISIBLE hides the icon, while
        // any other value shows it for a logged-in user and hides it otherwise, whatever
        // data.state is.
        recommendProgress.setVisibility(visiBility);
        if (visiBility != VISIBLE && SessionManager.getInstance().isLogin()) {
            foldIcon.setVisibility(VISIBLE);
        } else {
            foldIcon.setVisibility(GONE);
        }
    }

    public void setOnAuthorBarClickListener(AuthorBarClickListener listener) {
        this.listener = listener;
    }

    private void showUnfollowDialog() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1314, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1314, new Class[0], Void.TYPE);
            return;
        }
        // Uses the view's own context for the dialog and its strings.
        Context context = getContext();
        new ConfirmDialog.Builder(context)
                .setDescString(context.getString(R.string.confirm_unfollow_people))
                .setActionString(context.getString(R.string.mydialog_comfirm))
                .setCancelString(context.getString(R.string.mydialog_cancel))
                .setActionClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 1319, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 1319, new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        // Confirmation reports true and at once shows the follow button and hides
                        // the followed one; with no listener, confirming changes nothing here.
                        if (listener != null) {
                            listener.onUnfollowConfirmed(true);
                            followButton.setVisibility(VISIBLE);
                            followedButton.setVisibility(GONE);
                        }
                    }
                })
                .create()
                .safeShow();
    }

    /**
     * Plain holder read by bindData. state chooses among the three layouts; viewCount shows only
     * in STATE_FOLLOWED, isFocused and isExpandDisabled matter only in STATE_FOLLOW, description
     * is treated as HTML, and cyxRights go to AvatarRightsHelper with the avatar and badge.
     */
    public static class AuthorBarData {
        public static final int STATE_NONE = 0;
        public static final int STATE_FOLLOW = 1;
        public static final int STATE_FOLLOWED = 2;
        public int state = STATE_NONE;
        public String name;
        public String description;
        public String tagName;
        public String avatarUrl;
        public boolean isVerified;
        public boolean isFocused;
        public boolean isExpandDisabled;
        public int viewCount;
        public List<CyxRight> cyxRights;
    }
}
