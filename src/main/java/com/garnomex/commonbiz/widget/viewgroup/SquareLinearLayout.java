/*
 * Makes a LinearLayout square: its width comes from the parent's spec and is reused as an exact
 * spec for both width and height.
 */
package com.garnomex.commonbiz.widget.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class SquareLinearLayout extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SquareLinearLayout(Context context) {
        super(context);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 22720).isSupported) {
            return;
        }
        // Only width matters; getDefaultSize returns 0 for an UNSPECIFIED spec, which leaves the
        // layout 0x0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Measuring with the width spec in both slots makes children and the final size square,
        // e.g. EXACTLY 200px gives 200x200, overwriting the size set above.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
