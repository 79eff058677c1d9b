/*
 * Image view that is always given a square size based on its width. Its onMeasure first takes the
 * default size for each axis. It then passes the measured width to the parent class as an exact
 * size for both width and height.
 */
package com.calvito.bcywebview.base.view.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class SquareImageView extends BcyImageView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 249).isSupported) {
            return;
        }
        // This first pass only fixes the width. The height found here is replaced by the super
        // call below.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // The same EXACTLY width spec is used for both axes, so a width of 320 asks the parent
        // class for 320 by 320.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
