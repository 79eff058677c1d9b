/*
 * Measures a view whose height follows its width at 16:9, less an offset in dp. The offset starts
 * at 2 and is replaced by the ScaleView height_offset attribute when one of the attribute-taking
 * constructors finds it set.
 */
package com.calvito.bcywebview.base.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AspectRatioView extends View {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Passed through dip2px in onMeasure, so the stored number is converted as dp on every
     * measure.
     */
    private int heightOffset = 2;

    /**
     * Reads no attributes, so the offset keeps its default of 2.
     */
    public AspectRatioView(Context context) {
        super(context);
    }


    public AspectRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }


    public AspectRatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }


    public AspectRatioView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }


    /**
     * Height ignores heightMeasureSpec and its mode, and width is taken as the spec size whatever
     * its mode; for example, width 1600 gives 1600 * 9 / 16 = 900, minus dip2px(2), with integer
     * division truncating.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 251).isSupported) {
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * 9 / 16 - UIUtils.dip2px(heightOffset, getContext()));
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 252).isSupported) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
        // The -1 default marks the attribute as absent; any value of zero or more replaces the
        // default, truncated by the int cast.
        float height = typedArray.getDimension(R.styleable.ScaleView_height_offset, -1);
        if(height>=0) {
            heightOffset = (int)height;
        }
        // Returns the TypedArray obtained above, which must be released once its values are read.
        typedArray.recycle();
    }
}
