/*
 * Builds a text view's compound drawables from per-side drawable resources, tinting each one and
 * giving it a size set in XML. readAttributes stores the resource ids and sizes, then calls
 * setDrawableTint. setDrawableTint loads each configured side through WidgetUtil.getDrawable,
 * sizes it with DrawableSize and installs all four at once. A per-side width and height take
 * precedence over the shared drawable_width and drawable_height, and the drawable's intrinsic size
 * is the fallback. The value -1 marks any size or resource id that was not set.
 */
package com.garnomex.commonbiz.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garnomex.commbizwidget.R;
import com.garnomex.design.util.WidgetUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 可为 drawable 设置固定宽高的view
 */
public class DrawableTextView extends AppCompatTextView {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared size for every side; used only when both values are positive and the side has no size
     * of its own.
     */
    private int width = -1;
    private int height = -1;
    private int leftWidth = -1;
    private int leftHeight = -1;
    private int rightWidth = -1;
    private int rightHeight = -1;
    private int topWidth = -1;
    private int topHeight = -1;
    private int bottomWidth = -1;
    private int bottomHeight = -1;
    /**
     * Resource ids of the four side drawables; -1 means that side gets no drawable.
     */
    private int leftDrawableRes = -1;
    private int rightDrawableRes = -1;
    private int topDrawableRes = -1;
    private int bottomDrawableRes = -1;

    /**
     * Last applied tint. It starts at -1, so the first call with any other value builds the
     * drawables.
     */
    private int  currentTint = -1;

    /**
     * Reads no attributes, so every id stays -1 and no drawables are installed.
     */
    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 22538).isSupported) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.DrawableTextView);
        // getDimensionPixelOffset truncates to whole pixels and returns -1 when the attribute is
        // absent.
        width = typedArray.getDimensionPixelOffset(R.styleable.DrawableTextView_drawable_width,-1);
        height = typedArray.getDimensionPixelOffset(R.styleable.DrawableTextView_drawable_height,-1);
        leftDrawableRes = typedArray.getResourceId(R.styleable.DrawableTextView_left_drawable,-1);
        rightDrawableRes = typedArray.getResourceId(R.styleable.DrawableTextView_right_drawable,-1);
        topDrawableRes = typedArray.getResourceId(R.styleable.DrawableTextView_top_drawable,-1);
        bottomDrawableRes = typedArray.getResourceId(R.styleable.DrawableTextView_bottom_drawable,-1);

        leftWidth = typedArray.getDimensionPixelOffset(R.styleable.DrawableTextView_leftdrawable_width,-1);
        leftHeight = typedArray.getDimensionPixelOffset(R.styleable.DrawableTextView_lefttdrawable_height,-1);

        rightWidth = typedArray.getDimensionPixelOffset(R.styleable.DrawableTextView_rightdrawable_width,-1);
        rightHeight = typedArray.getDimensionPixelOffset(R.styleable.DrawableTextView_rightdrawable_height,-1);

        topWidth = typedArray.getDimensionPixelOffset(R.styleable.DrawableTextView_topdrawable_width,-1);
        topHeight = typedArray.getDimensionPixelOffset(R.styleable.DrawableTextView_topdrawable_height,-1);

        bottomWidth = typedArray.getDimensionPixelOffset(R.styleable.DrawableTextView_bottomdrawable_width,-1);
        bottomHeight = typedArray.getDimensionPixelOffset(R.styleable.DrawableTextView_bottomdrawable_height,-1);

        // An absent tint gives Integer.MIN_VALUE, which differs from the initial currentTint, so
        // the drawables are built once here.
        int tint = typedArray.getResourceId(R.styleable.DrawableTextView_drawable_tint, Integer.MIN_VALUE);
        setDrawableTint(tint);

        int background_tinit = typedArray.getResourceId(R.styleable.DrawableTextView_background_tint, Integer.MIN_VALUE);
        // The background is replaced only when vector_background is set; it is tinted with
        // background_tint, or with Integer.MIN_VALUE when that is absent.
        int vector_background = typedArray.getResourceId(R.styleable.DrawableTextView_vector_background, -1);
        if (vector_background != -1) {
            // 矢量颜色
            setBackgroundDrawable(WidgetUtil.getDrawable(vector_background, background_tinit));
        }

        typedArray.recycle();
    }

    public void setDrawableTint(int drawableTint) {
        if (PatchProxy.proxy(new Object[]{drawableTint}, this, changeQuickRedirect, false, 22537).isSupported) {
            return;
        }

        // The ids and sizes are assigned only in readAttributes, so a repeated tint would rebuild
        // identical drawables.
        if (this.currentTint == drawableTint) {
            return;
        }

        Drawable left = null;
        Drawable right = null;
        Drawable top = null;
        Drawable bottom = null;
        // One DrawableSize is shared by all four sides; setExplicitSize resets it on each call.
        DrawableSize size = new DrawableSize();

        if (leftDrawableRes != -1) {
            left = WidgetUtil.getDrawable(leftDrawableRes, drawableTint);
        }
        if (rightDrawableRes != -1) {
            right = WidgetUtil.getDrawable(rightDrawableRes, drawableTint);
        }
        if (topDrawableRes != -1) {
            top = WidgetUtil.getDrawable(topDrawableRes, drawableTint);
        }
        if (bottomDrawableRes != -1) {
            bottom = WidgetUtil.getDrawable(bottomDrawableRes, drawableTint);
        }

        if (left != null) {
            // Example: width=height=24 with leftWidth and leftHeight unset gives 24x24, while
            // leftWidth=16 and leftHeight=20 give 16x20.
            if (size.setExplicitSize(width, height, leftWidth, leftHeight)) {
                left.setBounds(0, 0, size.width, size.height);
            } else {
                left.setBounds(0,0,left.getIntrinsicWidth(),left.getIntrinsicHeight());
            }
        }

        if (right != null) {
            if (size.setExplicitSize(width, height, rightWidth, rightHeight)) {
                right.setBounds(0, 0, size.width, size.height);
            } else {
                right.setBounds(0,0,right.getIntrinsicWidth(),right.getIntrinsicHeight());
            }
        }

        if (top != null) {
            if (size.setExplicitSize(width, height, topWidth, topHeight)) {
                top.setBounds(0, 0, size.width, size.height);
            } else {
                top.setBounds(0,0,top.getIntrinsicWidth(),top.getIntrinsicHeight());
            }
        }

        if (bottom != null) {
            if (size.setExplicitSize(width, height, bottomWidth, bottomHeight)) {
                bottom.setBounds(0, 0, size.width, size.height);
            } else {
                bottom.setBounds(0,0,bottom.getIntrinsicWidth(),bottom.getIntrinsicHeight());
            }
        }

        // setCompoundDrawables keeps the bounds set above, so these sizes are the ones drawn; the
        // argument order is left, top, right, bottom.
        setCompoundDrawables(left,top, right, bottom);
        this.currentTint = drawableTint;
    }





    /**
     * Holds the chosen size; the outer class reads width and height only after a true return.
     */
    public static class DrawableSize {
        int width;
        int height;

        /**
         * The specific pair wins when both values are positive. The unified pair is used only when
         * both specific values are exactly -1 and both unified values are positive. Any other
         * case, such as a single specific value or zeros, returns false with width and height at
         * 0.
         */
        public boolean setExplicitSize(int unifiedWidth, int unifiedHeight, int specificWidth, int specificHeight) {
            this.width = 0;
            this.height = 0;

            if (specificWidth > 0 && specificHeight > 0) {
                this.width = specificWidth;
                this.height = specificHeight;
                return true;
            }

            if (specificWidth == -1 && specificHeight == -1 && unifiedWidth > 0 && unifiedHeight > 0) {
                this.width = unifiedWidth;
                this.height = unifiedHeight;
                return true;
            }

            return false;
        }

    }
}
