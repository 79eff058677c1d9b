/*
 * Holds one tab's label, colours, padding, text size and optional icon, and produces the view
 * shown for the tab. createView must run first: it records the context and either builds a
 * TextView with LinearLayout params or adapts the caller's custom view. setSelected later restyles
 * only that built TextView. With an icon set, the label is HTML whose img tag carries a drawable
 * resource id, which Html's image getter passes to createIconDrawable to tint and size by
 * selection state. setSelected, createView, applyText, hasIcon and buildHtml each first ask
 * PatchProxy and return through it when it supports the call.
 */
package com.calvito.bcywebview.base.view.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.lib.base.utils.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BcyTabItem {

    public static ChangeQuickRedirect patchRedirect;
    private int normalColor;
    private int selectedColor;
    private int paddingLeft;
    private int paddingRight;
    private String text;
    private View customView;
    private float weight;
    private int textSize;
    private int tabIndex;
    private TextView textView;
    private boolean boldWhenSelected;
    /**
     * Defaults to NONE, which keeps the label plain; buildHtml prepends the lock drawable for any
     * other value.
     */
    private ITEM_ICON icon = ITEM_ICON.NONE;
    private Typeface typeface;
    /**
     * Set by createView and reused by setSelected to rebuild icon labels; while it is null,
     * applyText returns early.
     */
    private Context context;
    /**
     * Only 0 applies paddingLeft and paddingRight with zero top and bottom; any other value leaves
     * the view's padding as it is.
     */
    private int paddingFlag;

    public BcyTabItem() {
    }

    /**
     * weight, tabIndex, icon and typeface keep their defaults here and are set through setters.
     */
    public BcyTabItem(String text, int paddingLeft, int paddingRight, int normalColor, int selectedColor, int textSize, boolean boldWhenSelected, int paddingFlag) {
        this.text = text;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.textSize = textSize;
        this.boldWhenSelected = boldWhenSelected;
        this.paddingFlag = paddingFlag;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public View getCustomView() {
        return customView;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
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

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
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
     * Restyles the TextView built by createView; for a custom view, or before createView, textView
     * is null and nothing changes.
     */
    void setSelected(boolean selected) {
        if (PatchProxy.isSupport(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 668, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 668, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (null != textView) {
            if (selected) {
                textView.setTextColor(selectedColor);
                if (boldWhenSelected) {
                    // Bold only replaces the typeface; with boldWhenSelected false the selected
                    // tab keeps whatever typeface it last had.
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (hasIcon()) {
                    // The label is rebuilt so the icon takes the selected tint.
                    applyText(context, textView, text, true);
                }
            } else {
                textView.setTextColor(normalColor);
                // Restores the configured typeface, or a normal default, which undoes any bold set
                // on selection.
                textView.setTypeface(null == typeface ? Typeface.defaultFromStyle(Typeface.NORMAL) : typeface);
                if (hasIcon()) {
                    applyText(context, textView, text, false);
                }
            }
        }
    }

    /**
     * width is a flag: 1 gives a MATCH_PARENT cell with weight 1, so such tabs share the row
     * equally; any other value wraps content. gravity is applied only to a built TextView.
     */
    View createView(Context context, ViewGroup parent, int width, int gravity) {
        if (PatchProxy.isSupport(new Object[]{context, parent, new Integer(width), new Integer(gravity)}, this, patchRedirect, false, 669, new Class[]{Context.class, ViewGroup.class, Integer.TYPE, Integer.TYPE}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{context, parent, new Integer(width), new Integer(gravity)}, this, patchRedirect, false, 669, new Class[]{Context.class, ViewGroup.class, Integer.TYPE, Integer.TYPE}, View.class);
        }
        this.context = context;
        if (null == this.customView) {
            textView = new TextView(context);
            if (hasIcon()) {
                // Icon labels start in the unselected tint.
                applyText(context, textView, text, false);
            } else {
                textView.setText(text);
            }
            textView.setGravity(gravity);
            // The value UIUtils.px2sp returns for textSize is passed on, and
            // TextView.setTextSize(float) reads its argument as sp.
            textView.setTextSize(UIUtils.px2sp(textSize, context));
            textView.setTextColor(normalColor);
            if (null != typeface) {
                textView.setTypeface(typeface);
            }
            if (paddingFlag == 0) {
                textView.setPadding(paddingLeft, 0, paddingRight, 0);
            }
            LinearLayout.LayoutParams textViewParams;
            if (width == 1) {
                textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                textViewParams.weight = 1;
            } else {
                textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }

            textView.setLayoutParams(textViewParams);
            return textView;
        } else {
            // The custom view must already carry LinearLayout.LayoutParams: null params fail at
            // params.weight, and other types fail the cast. With a width other than 1, its weight
            // is left unchanged.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) customView.getLayoutParams();
            if (width == 1) {
                params.weight = 1;
            }
            if (paddingFlag == 0) {
                customView.setPadding(paddingLeft, 0, paddingRight, 0);
            }
            return customView;
        }
    }


    private void applyText(Context context, TextView textView, String text, boolean selected) {
        if (PatchProxy.isSupport(new Object[]{context, textView, text, new Byte(selected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 670, new Class[]{Context.class, TextView.class, String.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, textView, text, new Byte(selected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 670, new Class[]{Context.class, TextView.class, String.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (null == context || null == textView) {
            return;
        }
        // For an icon label this is an img tag whose src is the lock drawable's resource id as a
        // decimal string, then a space and the text; without an icon the text comes back as it is.
        String html = buildHtml(text, selected);

        // Html calls this image getter with each img src, and the lambda captures selected so the
        // tint follows the state passed in; no tag handler is given, hence null.
        Spanned spanText = Html.fromHtml(html, source -> createIconDrawable(selected, context, source),
                null);

        textView.setText(spanText);

    }

    /**
     * Parses the src back to a resource id, so content must be the decimal id buildHtml wrote; a
     * non-numeric value throws NumberFormatException. The tint resource is D_P50 when selected and
     * D_Gray otherwise, and a non-null drawable gets square bounds of UIUtils.dip2px(20) on each
     * side.
     */
    final static Drawable createIconDrawable(boolean selected, Context context, String content) {
        Drawable drawable = WidgetUtil.getDrawable(Integer.parseInt(content),
                selected ? R.color.D_P50 : R.color.D_Gray);
        if (drawable != null) {
            drawable.setBounds(0, 0, UIUtils.dip2px(20, context), UIUtils.dip2px(20, context));
        }
        return drawable;
    }


    public enum ITEM_ICON {
        NONE, LOCK;

        public static ChangeQuickRedirect changeQuickRedirect;
    }


    private boolean hasIcon() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 671, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 671, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // NONE is compared against the field, so a null icon also counts as having one.
        return !ITEM_ICON.NONE.equals(this.icon);
    }

    private String buildHtml(String text, boolean selected) {
        if (PatchProxy.isSupport(new Object[]{text, new Byte(selected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 672, new Class[]{String.class, Boolean.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{text, new Byte(selected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 672, new Class[]{String.class, Boolean.TYPE}, String.class);
        }
        if (!hasIcon()) {
            return text;
        }
        return "<img src='" + R.drawable.d_ic_sys_lock + "'/> " + text;
    }
}
