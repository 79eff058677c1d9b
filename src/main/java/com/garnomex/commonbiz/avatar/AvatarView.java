/*
 * A FrameLayout that shows a round avatar image with a level or pendant overlay and a small tag
 * icon, sized and placed according to a mode string. init reads size, border, mode and foreground
 * color from XML attributes, finds the child views and calls setAvatarSize, which picks the layout
 * for the current mode. setMode runs that layout again with the stored size. Images load through
 * XImageLoader with resize options taken from the current size, and the tag drawable is chosen
 * from size thresholds that differ by mode.
 */
package com.garnomex.commonbiz.avatar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.commonbiz.widget.image.CircleImageView;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.common.ResizeOptions;

public class AvatarView extends FrameLayout {

    public static ChangeQuickRedirect quickRedirect;
    /**
     * Values matched by the switch in setAvatarSize; any other string leaves the layout as it is.
     */
    public static final String MODE_DEFAULT = "mode_default";
    public static final String MODE_ONLY_HEAD = "mode_only_head";
    public static final String MODE_NO_FRAME = "mode_no_frame";
    public static final String MODE_NO_MARGIN = "mode_no_margin";
    private static final String TAG = "AvatarView";

    private static final int DEFAULT_SIZE_DP = 24;
    private static final int NO_BORDER_WIDTH = 0;
    private static final int NO_COLOR = -1;

    /**
     * Current avatar size in dp, kept so setMode can lay out again without a new size.
     */
    private float avatarSizeDp = DEFAULT_SIZE_DP;
    private ConstraintLayout container;
    private CircleImageView avatarImg;
    private ImageView tagView;
    private BcyImageView levelView;

    private int borderColor = NO_COLOR;
    /**
     * Zero means no overlay color; see setForegroundColor.
     */
    private int foregroundColor = 0;
    private int borderWidthPx = NO_BORDER_WIDTH;
    private boolean showTag = true;
    private String mode = MODE_DEFAULT;

    /**
     * Avatar image size in pixels for default mode, two thirds of the view size; it stays 0 until
     * layoutDefault runs, and until then no resize is applied to avatar loads.
     */
    private double avatarPixelSize;

    public AvatarView(Context context) {
        super(context);
        init(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, quickRedirect, false, 17461).isSupported) {
            return;
        }
        View rootView = inflate(context, R.layout.avatar_view, this);

        // Default of 24dp in pixels, replaced by the size attribute when attributes are given.
        int size = UIUtils.dip2px(DEFAULT_SIZE_DP, context);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AvatarView);
            size = ta.getDimensionPixelSize(R.styleable.AvatarView_size, UIUtils.dip2px(DEFAULT_SIZE_DP, context));
            borderColor = ta.getColor(R.styleable.AvatarView_avatar_border_color, NO_COLOR);
            borderWidthPx = ta.getDimensionPixelSize(R.styleable.AvatarView_avatar_border_width, NO_BORDER_WIDTH);
            // TypedArray.getString returns null when the attribute is absent; the check below then
            // restores the default mode.
            mode = ta.getString(R.styleable.AvatarView_avatar_mode);
            foregroundColor = ta.getColor(R.styleable.AvatarView_foreground_color, 0);
            ta.recycle();
        }

        if (StringUtils.isEmpty(mode)) {
            mode = MODE_DEFAULT;
        }
        levelView = rootView.findViewById(R.id.cyx_iv);
        // The pixel size is turned back into dp because the layout methods take dp.
        avatarSizeDp = UIUtils.px2dip(size, context);
        container = rootView.findViewById(R.id.container);
        avatarImg = rootView.findViewById(R.id.avatar_iv);
        tagView = rootView.findViewById(R.id.tag_iv);
        // Must come after the findViewById calls, because the layout methods set parameters on the
        // container, avatar and tag views.
        setAvatarSize(avatarSizeDp);
        avatarImg.applyBorder(borderColor, borderWidthPx);
        setForegroundColor(foregroundColor);
    }

    public void setAvatarSize(float sizeDp) {
        if (PatchProxy.proxy(new Object[]{new Float(sizeDp)}, this, quickRedirect, false, 17467).isSupported) {
            return;
        }
        avatarSizeDp = sizeDp;
        // mode must not be null here, since a switch on a null String throws NullPointerException,
        // and setMode passes its argument straight through. Only-head and no-frame share one
        // layout.
        switch (mode) {
            case MODE_DEFAULT:
                layoutDefault();
                break;
            case MODE_ONLY_HEAD:
            case MODE_NO_FRAME:
                setAvatarSizeWidthNoFrame(sizeDp);
                break;
            case MODE_NO_MARGIN:
                layoutNoMargin();
                break;
            default:
                break;
        }
        // This only picks the tag image; the tag's visibility is set by setTagVisible.
        if (shouldShowTag(sizeDp) && showTag) {
            tagView.setImageResource(getTagDrawable(sizeDp));
        }
    }

    public void setMode(String mode) {
        if (PatchProxy.proxy(new Object[]{mode}, this, quickRedirect, false, 17468).isSupported) {
            return;
        }
        this.mode = mode;
        setAvatarSize(avatarSizeDp);
    }

    private void layoutNoMargin() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 17464).isSupported) {
            return;
        }
        // The cast drops the fraction of the dp size, so 40.6dp lays out as 40dp. Container and
        // avatar get the same size with no margins.
        int pixSize = UIUtils.dip2px((int) avatarSizeDp, getContext());
        container.setLayoutParams(new LayoutParams(pixSize, pixSize));
        Constraints.LayoutParams layoutParams = new Constraints.LayoutParams(pixSize, pixSize);
        avatarImg.setLayoutParams(layoutParams);
    }

    private void setAvatarSizeWidthNoFrame(float sizeDp) {
        if (PatchProxy.proxy(new Object[]{new Float(sizeDp)}, this, quickRedirect, false, 17454).isSupported) {
            return;
        }

        int pixSize = UIUtils.dip2px((int) sizeDp, getContext());
        // The container grows by two margins, but the avatar has margins only on its right and
        // bottom. Example: with an 80px avatar and a 4px margin, the container is 88px and the
        // avatar sits in its top-left 80px.
        int margin = getLevelMarginPx(sizeDp);
        int containerSize = pixSize + 2 * margin;
        container.setLayoutParams(new LayoutParams(containerSize, containerSize));
        Constraints.LayoutParams layoutParams = new Constraints.LayoutParams(pixSize, pixSize);
        layoutParams.setMargins(0, 0, margin, margin);
        avatarImg.setLayoutParams(layoutParams);
    }

    private void layoutDefault() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 17447).isSupported) {
            return;
        }
        int pixSize = UIUtils.dip2px((int) avatarSizeDp, getContext());
        // Example: a 90px view gives a 60px avatar and a starting tag margin of 15px, from which
        // the level margin is subtracted below.
        avatarPixelSize = pixSize / 1.5;
        int tagEndMargin = (int) (avatarPixelSize / 4);

        container.setLayoutParams(new FrameLayout.LayoutParams(pixSize, pixSize));

        ConstraintLayout.LayoutParams imgLayoutParams = new ConstraintLayout.LayoutParams(
                (int) avatarPixelSize, (int) avatarPixelSize);
        Constraints.LayoutParams cyxLayoutParams = new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT);
        levelView.setLayoutParams(cyxLayoutParams);
        avatarImg.setLayoutParams(imgLayoutParams);
        ConstraintSet set = new ConstraintSet();
        set.clone(container);
        tagEndMargin -= getLevelMarginPx(avatarSizeDp); //与marginBottom保持一致,达到tag与level水平对齐的效果
        // The same value is used for the end and bottom constraints, so the tag sits the same
        // distance from both edges.
        set.connect(R.id.tag_iv, ConstraintSet.END, R.id.container, ConstraintSet.END, tagEndMargin);
        set.connect(R.id.tag_iv, ConstraintSet.BOTTOM, R.id.container, ConstraintSet.BOTTOM, tagEndMargin);
        // Avatar and level view are centred in the container; the level view matches its parent,
        // so it surrounds the smaller avatar.
        set.centerHorizontally(R.id.avatar_iv, 0);
        set.centerVertically(R.id.avatar_iv, 0);

        set.centerHorizontally(R.id.cyx_iv, 0);
        set.centerVertically(R.id.cyx_iv, 0);

        set.applyTo(container);
    }

    public void setAvatarUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, quickRedirect, false, 17463).isSupported) {
            return;
        }
        // The options resize the image only in default mode after a layout; see
        // getAvatarImageOptions.
        XImageLoader.getInstance().displayImage(url, avatarImg, getAvatarImageOptions());
    }

    public void setAvatarResource(int id) {
        if (PatchProxy.proxy(new Object[]{new Integer(id)}, this, quickRedirect, false, 17457).isSupported) {
            return;
        }
        XImageLoader.getInstance().displayImage(id, avatarImg, getAvatarImageOptions());
    }

    public void setCyxResource(int id) {
        if (PatchProxy.proxy(new Object[]{new Integer(id)}, this, quickRedirect, false, 17448).isSupported) {
            return;
        }
        // Visibility is restored first because hideLevel sets the level view to GONE.
        levelView.setVisibility(VISIBLE);
        XImageLoader.getInstance().displayImage(id, levelView, getLevelImageOptions());
    }

    public void setCyxUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, quickRedirect, false, 17455).isSupported) {
            return;
        }
        levelView.setVisibility(VISIBLE);
        XImageLoader.getInstance().displayImage(url, levelView, getLevelImageOptions());
    }

    public void setForegroundColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, quickRedirect, false, 17466).isSupported) {
            return;
        }
        GenericDraweeHierarchy hierarchy = avatarImg.getHierarchy();
        if (hierarchy != null) {
            // Fresco's overlay image is drawn over the avatar; a color of 0 removes it, and any
            // other color is drawn as a solid layer.
            if (color == 0) {
                hierarchy.setOverlayImage(null);
            } else {
                hierarchy.setOverlayImage(new ColorDrawable(color));
            }
        }
    }

    public void setBoarderColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, quickRedirect, false, 17465).isSupported) {
            return;
        }
        // The color is stored so the width setters reapply the border with it.
        borderColor = color;
        avatarImg.applyBorder(color, borderWidthPx);
    }

    public void setBoarderWidth(float width) {
        if (PatchProxy.proxy(new Object[]{new Float(width)}, this, quickRedirect, false, 17462).isSupported) {
            return;
        }
        // The width is taken in dp and converted to pixels; setBoarderWidthPx below takes pixels
        // directly.
        borderWidthPx = UIUtils.dip2px(width, getContext());
        avatarImg.applyBorder(borderColor, borderWidthPx);
    }

    public void setBoarderWidthPx(int width) {
        if (PatchProxy.proxy(new Object[]{new Integer(width)}, this, quickRedirect, false, 17458).isSupported) {
            return;
        }
        borderWidthPx = width;
        avatarImg.applyBorder(borderColor, width);
    }

    private CommonImageOptions getAvatarImageOptions() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 17456);
        if (proxyResult.isSupported) {
            return (CommonImageOptions) proxyResult.result;
        }
        CommonImageOptions opts = new CommonImageOptions();
        // Other modes, and default mode before its first layout, load the avatar with no resize.
        if (avatarPixelSize > 0 && isDefaultMode()) {
            opts.setResizeOptions(ResizeOptions.forSquareSize((int) avatarPixelSize));
            Logger.d(TAG, "resize avatar : " + (int) avatarPixelSize);
        }
        return opts;
    }

    private CommonImageOptions getLevelImageOptions() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 17450);
        if (proxyResult.isSupported) {
            return (CommonImageOptions) proxyResult.result;
        }
        CommonImageOptions opts = new CommonImageOptions();
        // The level image is resized to the full view size in every mode.
        int size = UIUtils.dip2px((int) avatarSizeDp, getContext());
        opts.setResizeOptions(ResizeOptions.forSquareSize(size));
        Logger.d(TAG, "resize level : " + size);
        return opts;
    }

    public CircleImageView getAvatarImg() {
        return avatarImg;
    }

    public void hideLevel() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 17452).isSupported) {
            return;
        }
        levelView.setVisibility(GONE);
    }

    public void setTagVisible(boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 17453).isSupported) {
            return;
        }
        showTag = show;
        // Both the caller's flag and the size threshold must allow the tag; showTag is stored so
        // setAvatarSize also respects it.
        tagView.setVisibility(show && shouldShowTag(avatarSizeDp) ? VISIBLE : GONE);
    }

    private boolean shouldShowTag(float sizeDp) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(sizeDp)}, this, quickRedirect, false, 17451);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Default mode needs more than 30dp and the other modes more than 20dp; a 30dp avatar in
        // default mode shows no tag.
        return isDefaultMode() ? sizeDp > 30 : sizeDp > 20;
    }

    private int getTagDrawable(float sizeDp) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(sizeDp)}, this, quickRedirect, false, 17459);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        if (!isDefaultMode()) {
            return tagDrawableForMode(sizeDp, mode);
        }
        // Default-mode size bands: below 54dp tag 1, below 72dp tag 2, below 105dp tag 3,
        // otherwise tag 4; for example 60dp gives tag 2.
        if (sizeDp < 54) {
            return R.drawable.avatar_v_tag_1;
        }
        if (sizeDp < 72) {
            return R.drawable.avatar_v_tag_2;
        }
        if (sizeDp < 105) {
            return R.drawable.avatar_v_tag_3;
        }
        return R.drawable.avatar_v_tag_4;
    }

    private int tagDrawableForMode(float sizeDp, String mode) {
        // Non-default bands are smaller: below 36dp tag 1, below 48dp tag 2, below 70dp tag 3,
        // otherwise tag 4.
        if (sizeDp < 36) {
            return R.drawable.avatar_v_tag_1;
        }
        if (sizeDp < 48) {
            return R.drawable.avatar_v_tag_2;
        }
        if (sizeDp < 70) {
            return R.drawable.avatar_v_tag_3;
        }
        return R.drawable.avatar_v_tag_4;
    }

    private int getLevelMarginPx(float avatarSize) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(avatarSize)}, this, quickRedirect, false, 17449);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // A fixed 2dp in pixels, whatever avatar size is passed.
        return UIUtils.dip2px(2, getContext());
    }

    private boolean isDefaultMode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 17460);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return StringUtils.equal(MODE_DEFAULT, mode);
    }
}
