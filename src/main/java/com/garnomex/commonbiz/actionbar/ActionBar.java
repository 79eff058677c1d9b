/*
 * Wraps an existing action-bar view tree. The constructor looks up the bar, home, title and
 * right-side views by id in a supplied content view and routes their clicks through onClick. It
 * also installs a default listener that finishes the host Activity on back. Setters then change
 * the title text and style, the background color and alpha, and the right side, where the icon and
 * the text are normally kept mutually exclusive. Every method first calls PatchProxy.proxy with
 * its arguments and returns early, or returns the proxied result, when that result reports
 * isSupported.
 */
package com.garnomex.commonbiz.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnomex.commbizwidget.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.BcyColorUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

/**
 * Registered as the click listener for all five child views, so one onClick decides between the
 * back callback and the item callback.
 */
public class ActionBar implements OnClickListener {
    /**
     * 顶部菜单每项点击监听
     */
    public static interface ActionBarListener {
        /** 顶部后退事件回调 */
        void onBackClick();

        /** 顶部菜单每项点击回调 */
        void onItemClick(int id);
    }

    /**
     * Static hook read by every PatchProxy.proxy call in this class; the anonymous default
     * listener declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private RelativeLayout actionBarLayout;
    private ImageView homeButton;
    private TextView titleView;
    private ImageView rightIconView;
    private TextView rightTextView;
    /**
     * Target of dispatchItemClick and notifyHomeClicked; both skip the call when it is null, so
     * passing null to setListener silences all clicks.
     */
    private ActionBarListener listener;
    private TextView homeTextView;
    private LinearLayout titleLayout;

    public ActionBar(Context context, View contentView) {
        // Defaults to alpha 255, a fully opaque background.
        this(context, contentView, 255);
    }

    /**
     * @param context         上下文
     * @param contentView     content
     * @param backgroundAlpha 背景透明度 [0-255]
     */
    public ActionBar(Context context, View contentView, int backgroundAlpha) {
        this.context = context;
        // Precondition: contentView must contain all seven ids with matching view types, since the
        // click registration below dereferences each result.
        actionBarLayout = (RelativeLayout) contentView.findViewById(R.id.base_action_bar);
        homeButton = (ImageView) contentView.findViewById(R.id.base_action_bar_home);
        titleView = (TextView) contentView.findViewById(R.id.base_action_bar_title);
        rightIconView = (ImageView) contentView.findViewById(R.id.base_action_bar_right_icon);
        homeTextView = (TextView) contentView.findViewById(R.id.base_action_bar_home_text);
        rightTextView = (TextView) contentView.findViewById(R.id.base_action_bar_right_text);
        titleLayout = (LinearLayout) contentView.findViewById(R.id.base_action_bar_title_lly);

        // The home icon and home text go to notifyHomeClicked; the title layout and both
        // right-side views go to dispatchItemClick.
        homeButton.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        homeTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        rightIconView.setOnClickListener(this);
        // Default listener: item clicks are ignored and back finishes the Activity; callers
        // replace it through setListener.
        setListener(new ActionBarListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(int id) {
            }

            @Override
            public void onBackClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16985).isSupported) {
                    return;
                }
                // Goes through getActivity, so the default back action requires the constructor's
                // context to be an Activity.
                getActivity().finish();
            }
        });
        // Runs last, after actionBarLayout is bound; the layout must already have a background
        // drawable, because its alpha is set directly, e.g. 128 gives roughly half opacity.
        setBarBackgroundAlpha(backgroundAlpha);
    }

    public Activity getActivity() {
        // Plain cast of the stored context; a context that is not an Activity makes this throw
        // ClassCastException.
        return (Activity) context;
    }

    // 标题
    public void setTitle(CharSequence string) {
        if (PatchProxy.proxy(new Object[]{string}, this, changeQuickRedirect, false, 16995).isSupported) {
            return;
        }
        // A null title is ignored and keeps the earlier text; an empty string still clears it.
        if (string != null) {
            titleView.setText(string);
        }
    }

    public void setTitleRes(int string) {
        if (PatchProxy.proxy(new Object[]{new Integer(string)}, this, changeQuickRedirect, false, 16998).isSupported) {
            return;
        }
        // Resolves the string resource through the constructor's context, so an unknown id throws
        // Resources.NotFoundException here, unlike the right-text setters that catch failures.
        titleView.setText(context.getResources().getString(string));
    }

    public ActionBar setTitleSize(int size) {
        // Chainable setters return the proxied result when isSupported, otherwise this.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 17006);
        if (result.isSupported) {
            return (ActionBar) result.result;
        }
        // The int goes to TextView.setTextSize(float), whose unit is sp, so 18 means 18sp.
        titleView.setTextSize(size);
        return this;
    }

    public ActionBar setTitleColor(int color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 17003);
        if (result.isSupported) {
            return (ActionBar) result.result;
        }
        titleView.setTextColor(color);
        return this;
    }

    public ActionBar setBarBackgroundColor(int color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 16986);
        if (result.isSupported) {
            return (ActionBar) result.result;
        }
        actionBarLayout.setBackgroundColor(color);
        return this;
    }

    public void setTitleBold(boolean isBold) {
        // Booleans are boxed as a Byte of 1 or 0 for the proxy arguments, as in the other methods
        // that take a flag.
        if (PatchProxy.proxy(new Object[]{new Byte(isBold ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                17008).isSupported) {
            return;
        }
        TextPaint tp = titleView.getPaint();
        // Fake bold draws a thicker stroke on the current typeface instead of switching to a bold
        // typeface.
        tp.setFakeBoldText(isBold);
    }

    /**
     * 设置背景透明度
     *
     * @param alpha [0 - 255]
     */
    public void setBarBackgroundAlpha(int alpha) {
        if (PatchProxy.proxy(new Object[]{new Integer(alpha)}, this, changeQuickRedirect, false, 16987).isSupported) {
            return;
        }
        Drawable drawable = actionBarLayout.getBackground();
        // Changes the layout's background drawable in place; alpha runs from 0 (transparent) to
        // 255 (opaque).
        drawable.setAlpha(alpha);
    }

    public ActionBar showRightIcon(int resId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 16991);
        if (result.isSupported) {
            return (ActionBar) result.result;
        }
        // Passes true, so any visible right text is hidden and the icon and text stay exclusive.
        return setRightIcon(resId, true);
    }

    /**
     * 设置toolbar右侧的icon
     */
    public ActionBar setRightIcon(final int resId, boolean invisibleRightTextView) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{new Integer(resId), new Byte(invisibleRightTextView ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 17004);
        if (result.isSupported) {
            return (ActionBar) result.result;
        }
        // The icon is shown before its resource is set; when invisibleRightTextView is false, both
        // right views can be visible at once.
        rightIconView.setVisibility(View.VISIBLE);
        rightIconView.setImageResource(resId);
        if (invisibleRightTextView) {
            if (rightTextView.getVisibility() == View.VISIBLE) {
                rightTextView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * 展示带文本的选项
     */
    public void showHomeText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 17001).isSupported) {
            return;
        }
        // Swaps the home icon for the text view, then re-anchors the title so it sits to the right
        // of that text.
        homeTextView.setVisibility(View.VISIBLE);
        homeTextView.setText(text);
        homeButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        // Edits the title layout's existing RelativeLayout params in place, so the title stays
        // anchored to the home text from now on.
        p.addRule(RelativeLayout.RIGHT_OF, R.id.base_action_bar_home_text);
    }

    /**
     * 设置右侧文字(右侧文字和右侧icon只能同时显示一个)
     */
    public ActionBar setRightText(final String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 17009);
        if (result.isSupported) {
            return (ActionBar) result.result;
        }
        // Passes true, hiding the icon as the Javadoc rule requires.
        return setRightTextWithVisibility(text, true);
    }

    /**
     * 设置右侧文字颜色(右侧文字和右侧icon只能同时显示一个)
     */
    public ActionBar setRightTextColor(final String text, int color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text, new Integer(color)}, this, changeQuickRedirect,
                false, 17010);
        if (result.isSupported) {
            return (ActionBar) result.result;
        }
        // The color is set before delegating, so the new text already appears in this color.
        rightTextView.setTextColor(color);
        return setRightTextWithVisibility(text, true);
    }

    /**
     * 设置右侧文字(右侧文字和右侧icon只能同时显示一个)
     */
    public ActionBar setRightTextWithVisibility(final String text, boolean invisibleRightIcon) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{text, new Byte(invisibleRightIcon ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 16999);
        if (result.isSupported) {
            return (ActionBar) result.result;
        }
        // When invisibleRightIcon is false, the icon is left as it is and both right views may
        // show.
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(text);
        if (invisibleRightIcon) {
            if (rightIconView.getVisibility() == View.VISIBLE) {
                rightIconView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * 隐藏正右侧
     */
    public void hideRightViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17002).isSupported) {
            return;
        }
        // Each view is hidden only when it is currently VISIBLE, so an INVISIBLE view stays
        // INVISIBLE instead of becoming GONE.
        if (rightIconView.getVisibility() == View.VISIBLE) {
            rightIconView.setVisibility(View.GONE);
        }
        if (rightTextView.getVisibility() == View.VISIBLE) {
            rightTextView.setVisibility(View.GONE);
        }

    }

    /**
     * 获取actionBar 高度
     */
    public int getBarHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16997);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Returns 0 until the bar has been measured and laid out, for example when called directly
        // in onCreate.
        return actionBarLayout.getHeight();
    }

    public ActionBar setRightTextColorList(int resId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 17011);
        if (result.isSupported) {
            return (ActionBar) result.result;
        }
        // A bad resource id throws and is swallowed, which leaves the previous text color; the
        // other try blocks below follow the same pattern.
        try {
            ColorStateList csl = rightTextView.getResources().getColorStateList(resId);
            rightTextView.setTextColor(csl);
        } catch (Exception e) {
            // 忽略
        }
        return this;
    }

    public ActionBar setRightTextSize(int sp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(sp)}, this, changeQuickRedirect, false, 16993);
        if (result.isSupported) {
            return (ActionBar) result.result;
        }
        rightTextView.setTextSize(sp);
        return this;
    }

    public ActionBar setRightTextBackground(int resId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 17007);
        if (result.isSupported) {
            return (ActionBar) result.result;
        }
        try {
            rightTextView.setBackgroundResource(resId);
        } catch (Exception e) {
            // 忽略
        }
        return this;
    }

    public ActionBar setRightTextEnabled(boolean enabled) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 16994);
        if (result.isSupported) {
            return (ActionBar) result.result;
        }
        rightTextView.setEnabled(enabled);
        return this;
    }

    public ActionBar setRightTextPadding(int horiDP, int vertDP) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(horiDP), new Integer(vertDP)}, this,
                changeQuickRedirect, false, 16989);
        if (result.isSupported) {
            return (ActionBar) result.result;
        }
        try {
            // Both values are converted from dp to pixels with the application context and cut to
            // int; the horizontal value pads left and right, the vertical value top and bottom.
            int hPadding = (int) UIUtils.dip2Px(App.context(), horiDP);
            int vPadding = (int) UIUtils.dip2Px(App.context(), vertDP);
            rightTextView.setPadding(hPadding, vPadding, hPadding, vPadding);
        } catch (Exception e) {
            // 忽略
        }
        return this;
    }

    public ActionBar setRightTextHeight(int height) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, 16990);
        if (result.isSupported) {
            return (ActionBar) result.result;
        }
        try {
            int heightPx = (int) UIUtils.dip2Px(App.context(), height);
            // Writes into the existing layout params; any exception is swallowed and leaves the
            // height unchanged.
            rightTextView.getLayoutParams().height = heightPx;
        } catch (Exception e) {
            // 忽略
        }
        return this;
    }

    /**
     * Replaces the default listener whose back action finishes the Activity; only one listener is
     * held at a time.
     */
    public void setListener(ActionBarListener _listener) {
        this.listener = _listener;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 17005).isSupported) {
            return;
        }
        // The title layout, right icon and right text all fall to the else branch, so onItemClick
        // receives the clicked view's id, e.g. R.id.base_action_bar_right_text.
        int id = v.getId();
        if (id == R.id.base_action_bar_home) {
            notifyHomeClicked();
        } else if (id == R.id.base_action_bar_home_text) {
            notifyHomeClicked();
        } else {
            dispatchItemClick(v.getId());
        }
    }

    private void dispatchItemClick(int id) {
        if (PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 16992).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(id);
        }
    }

    private void notifyHomeClicked() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16996).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onBackClick();
        }
    }

    /**
     * Gson model for applyStyle, whose color strings go to Color.parseColor. showBottomBorder
     * stays true when the key is absent, because Gson runs field initializers for classes that
     * have a no-arg constructor.
     */
    public static class ActionBarStyle {
        @SerializedName("backgroundColor")
        public String backgroundColor;
        @SerializedName("showBottomBorder")
        public boolean showBottomBorder = true;
        @SerializedName("titleColor")
        public String titleColor;
        @SerializedName("backBtnColor")
        public String backBtnColor;
        @SerializedName("shareBtnColor")
        public String shareBtnColor;
    }

    /**
     * Same fields as ActionBarStyle, but applyRgbaStyle parses them with
     * BcyColorUtils.parseRgbaColor.
     */
    public static class ActionBarColors {
        @SerializedName("backgroundColor")
        public String backgroundColor;
        @SerializedName("showBottomBorder")
        public boolean showBottomBorder = true;
        @SerializedName("titleColor")
        public String titleColor;
        @SerializedName("backBtnColor")
        public String backBtnColor;
        @SerializedName("shareBtnColor")
        public String shareBtnColor;
    }

    public void applyStyle(ActionBarStyle actionBarStyle) {
        if (PatchProxy.proxy(new Object[]{actionBarStyle}, this, changeQuickRedirect, false, 17000).isSupported) {
            return;
        }
        // A null style is a no-op.
        if (actionBarStyle == null) {
            return;
        }
        // Colors apply in the order background, title, share icon, back icon. A value that does
        // not parse throws out of the block, so earlier colors stay applied and later ones are
        // skipped. For example, "#FF0000" and "red" both parse, while "blue-ish" stops at its
        // field.
        try {
            if (!StringUtils.isEmpty(actionBarStyle.backgroundColor)) {
                actionBarLayout.setBackgroundColor(Color.parseColor(actionBarStyle.backgroundColor));
            }
            if (!StringUtils.isEmpty(actionBarStyle.titleColor)) {
                titleView.setTextColor(Color.parseColor(actionBarStyle.titleColor));
            }
            if (!StringUtils.isEmpty(actionBarStyle.shareBtnColor)) {
                // setColorFilter(int) tints the whole icon with this color in SRC_ATOP mode.
                rightIconView.setColorFilter(Color.parseColor(actionBarStyle.shareBtnColor));
            }
            if (!StringUtils.isEmpty(actionBarStyle.backBtnColor)) {
                homeButton.setColorFilter(Color.parseColor(actionBarStyle.backBtnColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyRgbaStyle(ActionBarColors actionBarColors) {
        if (PatchProxy.proxy(new Object[]{actionBarColors}, this, changeQuickRedirect, false, 16988).isSupported) {
            return;
        }
        if (actionBarColors == null) {
            return;
        }
        // Same order and partial application as applyStyle, but with a different string parser.
        try {
            if (!StringUtils.isEmpty(actionBarColors.backgroundColor)) {
                actionBarLayout.setBackgroundColor(BcyColorUtils.parseRgbaColor(actionBarColors.backgroundColor));
            }
            if (!StringUtils.isEmpty(actionBarColors.titleColor)) {
                titleView.setTextColor(BcyColorUtils.parseRgbaColor(actionBarColors.titleColor));
            }
            if (!StringUtils.isEmpty(actionBarColors.shareBtnColor)) {
                rightIconView.setColorFilter(BcyColorUtils.parseRgbaColor(actionBarColors.shareBtnColor));
            }
            if (!StringUtils.isEmpty(actionBarColors.backBtnColor)) {
                homeButton.setColorFilter(BcyColorUtils.parseRgbaColor(actionBarColors.backBtnColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
