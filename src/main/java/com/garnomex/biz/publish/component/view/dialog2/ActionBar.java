/*
 * Wraps a title bar found inside an already inflated view. The constructor looks up the bar's
 * child views by id, routes their clicks through this object, installs a default listener that
 * finishes the activity on home clicks, and applies the background alpha. The setters change the
 * title, the background and the right-hand icon or text, and most return this so calls can be
 * chained. Clicks on the home icon or home text reach onHomeClick. Clicks on the title layout,
 * right icon or right text reach onItemClick with the clicked view's id. The context must be an
 * Activity, because getActivity casts it.
 */
package com.garnomex.biz.publish.component.view.dialog2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnomex.biz.publish.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ActionBar implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Views found in the given root by id. Each id must be present, because the constructor sets
     * click listeners on five of them and the alpha on root.
     */
    public RelativeLayout root;
    public ImageView homeIcon;
    public TextView titleView;
    public ImageView rightIcon;
    public TextView homeText;
    public TextView rightText;
    public LinearLayout titleLayout;

    private Context context;
    /**
     * Replaced by setOnActionBarClickListener; while it is null, clicks are ignored.
     */
    private OnActionBarClickListener listener;

    public ActionBar(Context context, View view) {
        // 255 is full opacity for Drawable.setAlpha, whose range is 0 to 255.
        this(context, view, 255);
    }

    public ActionBar(Context context, View root, int bgAlpha) {
        this.context = context;
        // The parameter root is the view searched; the field root is the bar layout found inside
        // it.
        this.root = (RelativeLayout) root.findViewById(R.id.publish_base_action_bar);
        this.homeIcon = (ImageView) root.findViewById(R.id.publish_base_action_bar_home);
        this.titleView = (TextView) root.findViewById(R.id.publish_base_action_bar_title);
        this.rightIcon = (ImageView) root.findViewById(R.id.publish_base_action_bar_right_icon);
        this.homeText = (TextView) root.findViewById(R.id.publish_base_action_bar_home_text);
        this.rightText = (TextView) root.findViewById(R.id.publish_base_action_bar_right_text);
        this.titleLayout = (LinearLayout) root.findViewById(R.id.publish_base_action_bar_title_lly);

        homeIcon.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        homeText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        // Default behaviour: home closes the hosting activity, and item clicks do nothing until a
        // caller installs its own listener.
        setOnActionBarClickListener(new OnActionBarClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onHomeClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10821).isSupported)
                    return;

                getActivity().finish();
            }

            @Override
            public void onItemClick(int itemId) {

            }
        });
        setBackgroundAlpha(bgAlpha);
    }

    public Activity getActivity() {
        // Throws ClassCastException if the constructor received a non-Activity context.
        return (Activity) context;
    }

    public void setTitle(CharSequence title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 10840).isSupported)
            return;

        // A null title leaves the current text unchanged.
        if (title != null) {
            titleView.setText(title);
        }
    }


    public void setTitleResource(int resid) {
        if (PatchProxy.proxy(new Object[]{new Integer(resid)}, this, changeQuickRedirect, false, 10843).isSupported)
            return;


        // resid must be a string resource id.
        titleView.setText(context.getResources().getString(resid));
    }

    public ActionBar setTitleSize(int sizeSp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(sizeSp)}, this, changeQuickRedirect, false, 10830);
        if (proxy.isSupported) return (ActionBar) proxy.result;

        // TextView.setTextSize(float) reads the value in sp.
        titleView.setTextSize(sizeSp);
        return this;
    }

    public ActionBar setTitleColor(int color) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 10826);
        if (proxy.isSupported) return (ActionBar) proxy.result;

        titleView.setTextColor(color);
        return this;
    }

    /**
     * set action bar background alpha
     */
    public void setBackgroundAlpha(int alpha) {
        if (PatchProxy.proxy(new Object[]{new Integer(alpha)}, this, changeQuickRedirect, false, 10828).isSupported)
            return;

        // mutate gives the bar its own drawable state, so the alpha does not spread to other views
        // sharing the same background drawable. The layout must give the bar a background, because
        // getBackground returns null otherwise.
        root.getBackground().mutate().setAlpha(alpha);
    }

    public void setBackgroundColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 10832).isSupported)
            return;

        root.setBackgroundColor(color);
    }

    public ActionBar setRightIconResource(int id) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 10834);
        if (proxy.isSupported) return (ActionBar) proxy.result;

        // Shows the icon and hides the right text if it was visible.
        return setRightIcon(id, true);
    }


    public ActionBar setRightIcon(int id, boolean replaceText) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(id), new Byte(replaceText ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10833);
        if (proxy.isSupported) return (ActionBar) proxy.result;

        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(id);

        // With replaceText the icon takes the text's place; without it, both can be visible at
        // once.
        if (replaceText && rightText.getVisibility() == View.VISIBLE) {
            rightText.setVisibility(View.GONE);
        }
        return this;
    }

    public void setHomeText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 10822).isSupported)
            return;

        homeText.setVisibility(View.VISIBLE);
        homeText.setText(text);

        // The home text replaces the home icon, and the title layout is anchored to the right of
        // the home text.
        homeIcon.setVisibility(View.GONE);
        RelativeLayout.LayoutParams relativeParams =
                (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        relativeParams.addRule(RelativeLayout.RIGHT_OF, R.id.publish_base_action_bar_home_text);
    }

    public ActionBar setRightText(String text) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 10838);
        if (proxy.isSupported) return (ActionBar) proxy.result;

        return showRightText(text, true);
    }

    public ActionBar setRightTextWithColor(String text, int colorId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text, new Integer(colorId)}, this, changeQuickRedirect, false, 10831);
        if (proxy.isSupported) return (ActionBar) proxy.result;

        // colorId goes straight to setTextColor, so it is read as a color value, not a resource
        // id. The text is then shown and hides a visible icon.
        rightText.setTextColor(colorId);
        return showRightText(text, true);
    }


    /**
     * With replaceIcon, a visible right icon is hidden; otherwise both can be visible at once.
     */
    public ActionBar showRightText(String text, boolean replaceIcon) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text, new Byte(replaceIcon ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10836);
        if (proxy.isSupported) return (ActionBar) proxy.result;

        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);

        if (replaceIcon && rightIcon.getVisibility() == View.VISIBLE) {
            rightIcon.setVisibility(View.GONE);
        }
        return this;
    }

    public int getHeight() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10842);
        if (proxy.isSupported) return (Integer) proxy.result;

        // Stays 0 until the bar has been laid out.
        return root.getHeight();
    }

    public ActionBar setRightTextColorList(int colorList) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(colorList)}, this, changeQuickRedirect, false, 10839);
        if (proxy.isSupported) return (ActionBar) proxy.result;

        try {
            // colorList is a color state list resource id. A failed lookup is swallowed, and the
            // text color stays unchanged.
            rightText.setTextColor(rightText.getResources().getColorStateList(colorList));
        } catch (Exception e) {
        }
        return this;
    }

    public ActionBar setRightTextSize(int sizeSp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(sizeSp)}, this, changeQuickRedirect, false, 10823);
        if (proxy.isSupported) return (ActionBar) proxy.result;

        rightText.setTextSize(sizeSp);
        return this;
    }

    public ActionBar setRightTextBackground(int color) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 10827);
        if (proxy.isSupported) return (ActionBar) proxy.result;

        try {
            // color is passed as a resource id to setBackgroundResource. Any failure is swallowed,
            // and the background stays unchanged.
            rightText.setBackgroundResource(color);
        } catch (Exception e) {

        }
        return this;
    }

    public ActionBar setRightTextEnabled(boolean enabled) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10837);
        if (proxy.isSupported) return (ActionBar) proxy.result;

        rightText.setEnabled(enabled);
        return this;
    }

    public ActionBar setRightTextPadding(int h, int v) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(h), new Integer(v)}, this, changeQuickRedirect, false, 10829);
        if (proxy.isSupported) return (ActionBar) proxy.result;

        try {
            // h and v are in dp and are converted to pixels. h pads left and right, and v pads top
            // and bottom, so (12, 4) gives 12dp on each side and 4dp above and below.
            int dph = (int) UIUtils.dip2Px(App.context(), h);
            int dpv = (int) UIUtils.dip2Px(App.context(), v);
            rightText.setPadding(dph, dpv, dph, dpv);
        } catch (Exception e) {
        }
        return this;
    }

    public ActionBar setRightTextHeight(int height) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, 10824);
        if (proxy.isSupported) return (ActionBar) proxy.result;

        try {
            int dpheight = (int) UIUtils.dip2Px(App.context(), height);
            // The pixel height is written into the existing layout params object. If the view has
            // no params, the exception is swallowed and the height stays as it was.
            ViewGroup.LayoutParams params = rightText.getLayoutParams();
            params.height = dpheight;
        } catch (Exception e) {
        }
        return this;
    }

    public void setOnActionBarClickListener(OnActionBarClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10825).isSupported)
            return;

        int id = v.getId();
        // Both home views go to the same handler. Every other registered view (title layout, right
        // text, right icon) is reported by its id.
        if (id == R.id.publish_base_action_bar_home) {
            dispatchHomeClick();
        } else if (id == R.id.publish_base_action_bar_home_text) {
            dispatchHomeClick();
        } else {
            dispatchItemClick(v.getId());
        }
    }

    private void dispatchItemClick(int id) {
        if (PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 10835).isSupported)
            return;

        if (listener != null) {
            listener.onItemClick(id);
        }
    }

    private void dispatchHomeClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10841).isSupported)
            return;

        if (listener != null) {
            listener.onHomeClick();
        }
    }

    /**
     * Callback for bar clicks; onItemClick receives the id of the clicked view.
     */
    public interface OnActionBarClickListener {
        void onHomeClick();

        void onItemClick(int vid);
    }
}
