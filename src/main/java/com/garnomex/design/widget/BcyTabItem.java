/*
 * Holds one tab's text and look, and builds or restyles that tab's view. createView either adapts
 * a caller-supplied itemView or builds a TextView in the unselected style. It also records the
 * context used later for icon rendering. setSelected then switches color, size, typeface and icon
 * tint on that TextView only, so it does nothing until createView has built one. With an icon set,
 * the text is rendered as HTML with an inline image whose tint follows the selection state.
 */
package com.garnomex.design.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnomex.design.util.WidgetUtil;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.design.R;

public class BcyTabItem {
    private String text;
    private View itemView;

    /**
     * Padding and text appearance configs
     */
    private int paddingLeft;
    private int paddingRight;
    private int unselectedTextColor;
    private int selectedTextColor;
    /**
     * Text sizes are held in pixels and turned into sp when applied.
     */
    private int unselectedTextSize;
    private int selectedTextSize;
    private Typeface typeface;
    /**
     * When true, selection switches to the bold default typeface. Deselection restores the
     * configured typeface, or the normal one if none is set.
     */
    private boolean boldWhenSelected;
    /**
     * Only 0 applies paddingLeft and paddingRight to the view. Any other value leaves the view's
     * padding as it is.
     */
    private int paddingMode;
    private float weight;
    private int badgeCount;
    /**
     * Stays null until createView builds a TextView. It remains null when a custom itemView is
     * supplied.
     */
    private TextView textView;

    /**
     * Overrides the tab width when non-zero
     */
    private int overrideWidth = 0;

    /**
     * NONE means plain text; any other value makes the text render as HTML with the lock image.
     */
    private ITEM_ICON icon = ITEM_ICON.NONE;
    /**
     * Captured by createView and reused by setSelected to re-render icon HTML.
     */
    private Context context;

    public BcyTabItem() {
    }

    /**
     * The typeface and icon are left at their defaults. Sizes and paddings are in pixels.
     */
    public BcyTabItem(String text, int paddingLeft, int paddingRight, int unselectedTextColor, int selectedTextColor, int unselectedTextSize, int selectedTextSize, boolean boldWhenSelected, int paddingMode) {
        this.text = text;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.unselectedTextColor = unselectedTextColor;
        this.selectedTextColor = selectedTextColor;
        this.unselectedTextSize = unselectedTextSize;
        this.selectedTextSize = selectedTextSize;
        this.boldWhenSelected = boldWhenSelected;
        this.paddingMode = paddingMode;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public View getItemView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getUnselectedTextColor() {
        return unselectedTextColor;
    }

    public void setUnselectedTextColor(int unselectedTextColor) {
        this.unselectedTextColor = unselectedTextColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public int getUnselectedTextSize() {
        return unselectedTextSize;
    }

    public void setUnselectedTextSize(int unselectedTextSize) {
        this.unselectedTextSize = unselectedTextSize;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }

    /**
     * Any non-zero override wins. With tabWidth 120, an override of 0 gives 120 and an override of
     * 80 gives 80. A negative override is also returned, since only zero is checked.
     */
    public int resolveOverride(final int tabWidth) {
        return overrideWidth != 0 ? overrideWidth : tabWidth;
    }

    public void setOverrideWidth(int overrideWidth) {
        this.overrideWidth = overrideWidth;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setIcon(ITEM_ICON icon) {
        this.icon = icon;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Package-private. It is a no-op when textView is null, meaning before createView or when a
     * custom itemView was used.
     */
    void setSelected(boolean selected) {
        if (textView != null) {
            textView.setSelected(selected);
            if (selected) {
                textView.setTextColor(selectedTextColor);
                // setTextSize(float) reads its value as sp, so the stored pixel size is converted
                // first.
                textView.setTextSize(UIUtils.px2sp(selectedTextSize, textView.getContext()));
                // When bold is off, selection keeps whatever typeface the view already has.
                if (boldWhenSelected) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                // Icon tint is baked into the rendered drawable, so the HTML is rebuilt on each
                // selection change.
                if (hasIcon()) { // refresh icon color according to selected state
                    setHtmlText(context, textView, text, true);
                }
            } else {
                textView.setTextColor(unselectedTextColor);
                textView.setTextSize(UIUtils.px2sp(unselectedTextSize, textView.getContext()));
                textView.setTypeface(typeface == null ? Typeface.defaultFromStyle(Typeface.NORMAL) : typeface);
                if (hasIcon()) { // refresh icon color according to selected state
                    setHtmlText(context, textView, text, false);
                }
            }
        }
    }

    /**
     * Mode 1 gives the view weight 1 to share the row equally. Any other mode wraps its content
     * width. Both fill the parent's height.
     */
    View createView(Context context, ViewGroup container, int mode, int gravity) {
        this.context = context;
        if (itemView != null) {
            // A supplied itemView must already carry LinearLayout params. Otherwise the cast or
            // the weight write fails.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            if (mode == 1) {
                // Only the weight changes here; the view's existing width param is kept.
                params.weight = 1;
            }
            if (paddingMode == 0) {
                itemView.setPadding(paddingLeft, 0, paddingRight, 0);
            }
            return itemView;
        }
        // Replaces any earlier textView, so repeated calls leave setSelected acting on the newest
        // view.
        textView = new TextView(context);
        // The initial render uses the unselected icon tint.
        if (hasIcon()) {
            setHtmlText(context, textView, text, false);
        } else {
            textView.setText(text);
        }
        textView.setGravity(gravity);
        textView.setTextSize(UIUtils.px2sp(unselectedTextSize, context));
        textView.setTextColor(unselectedTextColor);
        // Without a custom typeface, the TextView keeps its default.
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        if (paddingMode == 0) {
            textView.setPadding(paddingLeft, 0, paddingRight, 0);
        }
        LinearLayout.LayoutParams params;
        if (mode == 1) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Does nothing when context or tv is null. Each img src in the HTML is handed to
     * loadIconDrawable along with the current selection state.
     */
    public void setHtmlText(Context context, TextView tv, String text, boolean isSelected) {
        if (context != null && tv != null) {
            tv.setText(Html.fromHtml(buildText(text, isSelected), id -> loadIconDrawable(isSelected, context, id), null));
        }
    }

    /**
     * The img src must be a decimal resource id. buildText writes it that way, so parseInt
     * succeeds; a non-numeric src would throw NumberFormatException.
     */
    private static Drawable loadIconDrawable(boolean isSelected, Context context, String id) {
        Drawable drawable = WidgetUtil.getDrawable(Integer.parseInt(id), isSelected ? R.color.D_P50 : R.color.D_Gray);
        // Html image drawables draw at their bounds, so each is sized to a 20dp square; a null
        // drawable is returned unsized.
        if (drawable != null) {
            drawable.setBounds(0, 0, UIUtils.dip2px(20, context), UIUtils.dip2px(20, context));
        }
        return drawable;
    }

    private boolean hasIcon() {
        return !ITEM_ICON.NONE.equals(icon);
    }

    /**
     * Every icon value other than NONE yields the same lock image. With text "VIP", the result is
     * an img tag whose src is the lock drawable's id, followed by a space and "VIP". The text
     * itself is not escaped, so any markup in it is parsed.
     */
    private String buildText(String text, boolean isSelected) {
        if (!hasIcon()) return text;
        return "<img src='" + R.drawable.d_ic_sys_lock + "'/> " + text;
    }

    /**
     * Icons, could be applied to left of text
     */
    public enum ITEM_ICON {
        NONE,
        LOCK,
    }
}
