/*
 * Relative layout that always comes out square, as tall as it is wide, whatever height its parent
 * offers.
 */
package com.calvito.bcywebview.biz.post.uploadvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SquareRelativeLayout extends RelativeLayout {

    public static ChangeQuickRedirect changeQuickRedirect;

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 4106, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 4106, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // getDefaultSize with a default of 0 takes the spec size for at-most and exact specs
            // and 0 for unspecified, so an unspecified width yields a 0 by 0 layout.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));
            int childWidthSize = getMeasuredWidth();

            // measure with the width in both directions to keep the layout square
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
            // RelativeLayout then measures its children and sets its own size from these exact
            // specs. Example: width 360 at most and height 800 give a 360 by 360 layout.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
