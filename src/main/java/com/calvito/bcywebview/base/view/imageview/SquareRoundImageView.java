/*
 * Rounded image view kept square by measuring its width first and then asking RoundedImageView to
 * measure with that width on both axes. The height offered by the parent is not used for the final
 * size.
 */
package com.calvito.bcywebview.base.view.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.makeramen.roundedimageview.RoundedImageView;

public class SquareRoundImageView extends RoundedImageView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SquareRoundImageView(Context context) {
        super(context);
    }

    public SquareRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 250).isSupported) {
            return;
        }
        // getDefaultSize with a minimum of 0 simply takes the size from each spec. Only the width
        // from this pass is used later.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Passing the width spec twice makes the height equal the width, for example 200 by 200
        // for a width of 200.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
