/*
 * Makes the base image view draw as a circle. After the base constructor has inflated the
 * hierarchy from attributes, applyCircleStyle adds circle rounding unless the layout already gave
 * rounding parameters. applyBorder can later replace those parameters with a circle that also
 * draws a border. In the layout editor both methods clear rounding instead.
 */
package com.garnomex.commonbiz.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

public class CircleImageView extends BcyImageView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CircleImageView(Context context) {
        // The one- and two-argument constructors chain to the three-argument one with null attrs
        // and style 0, so every constructor path reaches applyCircleStyle.
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must follow super, which has already built the hierarchy that getHierarchy returns.
        applyCircleStyle(attrs, defStyle, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defaultStyle, int defStyleRes) {
        super(context, attrs, defaultStyle, defStyleRes);
        applyCircleStyle(attrs, defaultStyle, defStyleRes);
    }

    public void applyCircleStyle(AttributeSet attrs, int defaultStyle, int defStyleRes) {
        if (PatchProxy.proxy(new Object[]{attrs, new Integer(defaultStyle), new Integer(defStyleRes)}, this, changeQuickRedirect, false, 22152).isSupported) {
            return;
        }
        final GenericDraweeHierarchy hierarchy = getHierarchy();
        if (isInEditMode()) {
            hierarchy.setRoundingParams(null);
        } else if (hierarchy.getRoundingParams() == null) {
            final RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
            hierarchy.setRoundingParams(roundingParams);
        }
    }

    public void applyBorder(int borderColor, float borderWidth) {
        if (PatchProxy.proxy(new Object[]{new Integer(borderColor), new Float(borderWidth)}, this, changeQuickRedirect, false, 22153).isSupported) {
            return;
        }
        final GenericDraweeHierarchy hierarchy = getHierarchy();
        if (isInEditMode()) {
            hierarchy.setRoundingParams(null);
        } else {
            // Always builds fresh params, so rounding from XML or from applyCircleStyle is
            // replaced. For example, applyBorder(Color.WHITE, 2f) gives a circle with a 2-pixel
            // white border.
            final RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            roundingParams.setBorder(borderColor, borderWidth);
            roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
            hierarchy.setRoundingParams(roundingParams);
        }
    }
}
