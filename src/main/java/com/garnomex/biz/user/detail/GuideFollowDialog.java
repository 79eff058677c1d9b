/*
 * Builds a bottom-sheet prompt that shows a user's avatar, name, a tip and a follow button, and
 * lets the caller fill it in and then show or hide it. The constructor inflates the layout once
 * and sizes the avatar, name and content box from the screen width, and the chained setters write
 * straight into those views. The BottomSheetDialog is only created on the first show(), wrapping
 * that same inflated view, and later calls to show(), dismiss() and isShowing() reuse it. Most
 * methods first call PatchProxy and skip their own body when it reports the call as supported.
 */
package com.garnomex.biz.user.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garnomex.biz.user.UserActionCallbacks;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.model.CyxRight;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public class GuideFollowDialog implements UserActionCallbacks {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;

    private AvatarView avatarView;

    private TextView nameView;
    private LinearLayout contentLayout;
    private TextView tipView;
    private TextView followButton;

    /**
     * Inflated with no parent in initView and handed to the dialog as its content only when the
     * dialog is first built.
     */
    private View dialogView;
    /**
     * Null until the first show(); dismiss() and isShowing() treat null as "never shown".
     */
    private BottomSheetDialog dialog;


    public GuideFollowDialog(Context context) {
        this.context = context;
        // Runs at construction, so the view fields are in place before any setter, and setters may
        // be called before show().
        initView();
    }

    private void initView() {
        // When PatchProxy reports the call as supported, nothing is inflated here and the view
        // fields stay unset.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13646).isSupported) {
            return;
        }

        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_guide_follow_user, null, false);
        avatarView = dialogView.findViewById(R.id.strengthen_avatar_av);

        //control UI
        final int contentTopOffset = UIUtils.dip2px(3, context);
        // These offsets are in pixels so they can be added to the pixel avatar width below.
        final int nameTopOffset = UIUtils.dip2px(12, context);
        final int contentSideMargin = UIUtils.dip2px(8, context);

        //avatar view 设置宽高，需要转成 dp
        final int avatarWidth = (int) (0.21333334f * context.getResources().getDisplayMetrics().widthPixels * 1.5);
        // avatarWidth is a pixel value from the screen width, e.g. (int)(0.21333334 × 1080 × 1.5)
        // = 345 on a 1080 px wide screen, so it is converted before setAvatarSize.
        avatarView.setAvatarSize(UIUtils.px2dip(avatarWidth, context));
        nameView = dialogView.findViewById(R.id.strengthen_name_tv);
        // The name's layout params are replaced outright, so any margins the layout XML gave it
        // are dropped.
        LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pushes the name down by half the avatar width plus the 12 dip offset less the 3 dip one;
        // with a 345 px avatar that is 172 px plus that difference.
        nameLayoutParams.topMargin = nameTopOffset - contentTopOffset + avatarWidth / 2;
        nameView.setLayoutParams(nameLayoutParams);

        //content
        contentLayout = dialogView.findViewById(R.id.strengthen_content_layout);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.bottomMargin = contentSideMargin;
        contentLayoutParams.leftMargin = contentSideMargin;
        contentLayoutParams.rightMargin = contentSideMargin;
        // The content box starts half an avatar width down, the same half that the name margin
        // includes, with 8 dip margins on the other three sides; these params also replace the
        // ones from XML.
        contentLayoutParams.topMargin = avatarWidth / 2;
        contentLayout.setLayoutParams(contentLayoutParams);
        tipView = dialogView.findViewById(R.id.strengthen_tip_tv);

        followButton = dialogView.findViewById(R.id.strengthen_follow_btn);
    }

    public AvatarView getAvatarView() {
        return avatarView;
    }

    /**
     * The flag is boxed as a Byte of 1 or 0 for PatchProxy; returns this so calls can be chained.
     */
    public GuideFollowDialog setAvatarVerified(boolean verified) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(verified ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13651);
        if (result.isSupported) {
            return (GuideFollowDialog) result.result;
        }
        avatarView.setTagVisible(verified);
        return this;
    }

    public GuideFollowDialog setAvatarUrl(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 13655);
        if (result.isSupported) {
            return (GuideFollowDialog) result.result;
        }
        avatarView.setAvatarUrl(url);
        return this;
    }

    public GuideFollowDialog setName(String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 13648);
        if (result.isSupported) {
            return (GuideFollowDialog) result.result;
        }
        nameView.setText(name);
        return this;
    }

    /**
     * Unlike the other setters this returns void and cannot be chained; drawing the pendant is
     * left to AvatarRightsHelper.
     */
    public void setRights(List<CyxRight> rights) {
        if (PatchProxy.proxy(new Object[]{rights}, this, changeQuickRedirect, false, 13649).isSupported) {
            return;
        }
        AvatarRightsHelper.showPendant(avatarView, rights);
    }

    /**
     * Takes a CharSequence, so styled text keeps its spans in the tip view.
     */
    public GuideFollowDialog setTip(CharSequence tip) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tip}, this, changeQuickRedirect, false, 13647);
        if (result.isSupported) {
            return (GuideFollowDialog) result.result;
        }
        tipView.setText(tip);
        return this;
    }

    /**
     * Replaces any earlier listener; this class never dismisses the dialog on click, so the
     * listener decides what follows.
     */
    public GuideFollowDialog setFollowClickListener(View.OnClickListener clickListener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clickListener}, this, changeQuickRedirect, false, 13653);
        if (result.isSupported) {
            return (GuideFollowDialog) result.result;
        }
        followButton.setOnClickListener(clickListener);
        return this;
    }

    /**
     * The dialog is built on the first call only, so dialogView is attached once; later calls show
     * the existing dialog again.
     */
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13656).isSupported) {
            return;
        }
        if (dialog == null) {
            dialog = new BottomSheetDialog(context, R.style.strengthen_follow_dialog);
            dialog.setContentView(dialogView);
            if (dialog.getWindow() != null) {
                // Clears the background of the Material sheet container so only the inflated
                // layout's own background shows; the null check covers a dialog with no window.
                dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
            }
        }
        DialogUtils.safeShow(dialog);
    }

    /**
     * Does nothing if show() was never called, since the dialog is still null then.
     */
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13652).isSupported) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13650);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // False before the first show(), because no dialog exists yet.
        return dialog != null && dialog.isShowing();
    }

    /**
     * Switches the button's text, text colour and background between the followed and follow
     * resources; it only restyles the button and leaves the click listener as it is.
     */
    public void setFollowed(boolean followed) {
        if (PatchProxy.proxy(new Object[]{new Byte(followed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13654).isSupported) {
            return;
        }
        followButton.setText(followed ? R.string.followed : R.string.follow);
        followButton.setTextColor(ContextCompat.getColor(context, followed ? R.color.D_MidGray : R.color.white));
        followButton.setBackground(context.getResources().getDrawable(followed ? R.drawable.shape_solid_f5f5f5_radius_6 : R.drawable.shape_solid_pink_radius_6));
    }

}
