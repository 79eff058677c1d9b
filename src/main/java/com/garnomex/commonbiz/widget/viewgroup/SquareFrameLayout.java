/*
 * Makes a FrameLayout square by taking its width from the parent's width spec and reusing it as an
 * exact spec for both dimensions.
 */
package com.garnomex.commonbiz.widget.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class SquareFrameLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 22719).isSupported) {
            return;
        }
        // Provisional size from the specs alone; an UNSPECIFIED width yields 0, giving a 0x0 view.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // The width spec is passed twice, so a width of 300px under AT_MOST gives 300x300 whatever
        // the height spec, and this call replaces the provisional size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
