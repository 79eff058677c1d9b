/*
 * Image view whose measured height is its width times a scale factor. The factor comes from the
 * XML scale attribute, defaulting to 1, or from setScale. The height spec given by the parent is
 * ignored.
 */
package com.calvito.bcywebview.base.view.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.garnomex.biz.base.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ScaleImageView extends AppCompatImageView {
    public static ChangeQuickRedirect changeQuickRedirect;

    private float scale;

    public ScaleImageView(Context context) {
        // Without XML attributes the view is measured square.
        super(context);
        scale = 1;
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The three-argument constructor has already loaded the attributes, so this second call
        // only reads the same value again.
        loadAttributes(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    /**
     * Skips the base class measure. For example, a width of 300 and a scale of 0.75 give a height
     * of 225, truncated by the int cast.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 215).isSupported) {
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, (int) (width * scale));
    }

    private void loadAttributes(Context context, AttributeSet attributeSet) {
        if (PatchProxy.proxy(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, 217).isSupported) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.ScaleImageView);
        scale = a.getFloat(R.styleable.ScaleImageView_scale, 1);
        a.recycle();
    }

    /**
     * requestLayout is needed because the new ratio only takes effect on the next measure pass.
     */
    public void setScale(float scale) {
        if (PatchProxy.proxy(new Object[]{new Float(scale)}, this, changeQuickRedirect, false, 216).isSupported) {
            return;
        }
        this.scale = scale;
        requestLayout();
    }
}
