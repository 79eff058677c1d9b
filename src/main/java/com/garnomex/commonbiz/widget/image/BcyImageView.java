/*
 * Extends SimpleDraweeView with three changes. Every constructor ends in init, which turns on
 * legacy visibility handling. setImageResource sends resource ids to XImageLoader instead of using
 * the base handling. inflateHierarchy builds the drawee hierarchy from layout attributes and fills
 * in a shared placeholder drawable for any failure or placeholder image the layout leaves unset.
 */
package com.garnomex.commonbiz.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import com.garnomex.commbizwidget.R;
import com.garnomex.imageloader.XImageLoader;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.view.SimpleDraweeView;

public class BcyImageView extends SimpleDraweeView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public BcyImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    public BcyImageView(Context context) {
        super(context);
        init();
    }

    public BcyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BcyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BcyImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // When the patch proxy reports the call as supported, the method returns at once and skips
        // its own body; every method here starts with this check.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22150).isSupported) {
            return;
        }
        setLegacyVisibilityHandlingEnabled(true);
    }

    @Override
    public void setImageResource(int resId) {
        if (PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 22151).isSupported) {
            return;
        }
        // The id and this view are handed to XImageLoader's displayImage, so drawing the resource
        // is left to that loader rather than the base class.
        XImageLoader.getInstance().displayImage(resId, this);
    }

    @Override
    public void inflateHierarchy(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 22149).isSupported) {
            return;
        }
        // The builder holds the drawee attributes read from attrs. The aspect ratio is applied to
        // the view itself because it sizes the view, not the drawable layers.
        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyInflater.inflateBuilder(context, attrs);
        setAspectRatio(builder.getDesiredAspectRatio());
        // Defaults apply only where the XML set nothing, and the scale type falls back to
        // CENTER_INSIDE when no failure scale type was given either.
        if (builder.getFailureImage() == null) {
            builder.setFailureImage(R.drawable.imageloader_image_view_placeholder, builder
                    .getFailureImageScaleType() == null ? ScalingUtils.ScaleType.CENTER_INSIDE : builder.getFailureImageScaleType());
        }
        if (builder.getPlaceholderImage() == null) {
            builder.setPlaceholderImage(R.drawable.imageloader_image_view_placeholder, builder
                    .getFailureImageScaleType() == null ? ScalingUtils.ScaleType.CENTER_INSIDE : builder.getFailureImageScaleType());
        }
        // build runs after both defaults are set, so they become part of the hierarchy the view
        // keeps.
        setHierarchy(builder.build());
    }
}
