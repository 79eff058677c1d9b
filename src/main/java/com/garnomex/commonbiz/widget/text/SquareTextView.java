/*
 * Image view that measures itself as a square whose side is the width the parent allows. It reads
 * that width from the spec, then has the superclass measure with it as an exact spec in both
 * directions, so the height follows the width.
 */
package com.garnomex.commonbiz.widget.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class SquareTextView extends AppCompatImageView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 22592).isSupported) {
            return;
        }

        // A provisional measurement, made only to read the width allowed by the spec. The height
        // from this call is discarded.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);

        // The same exact spec is passed for both dimensions. Example: a width spec of exactly 120
        // gives a 120 by 120 view.
        super.onMeasure(childHeightMeasureSpec, childHeightMeasureSpec);
    }
}
