/*
 * Computes on-screen pixel sizes from the screen width: a bounded size for an image of given
 * dimensions, and a square thumbnail size. Both work in dp and convert back with UIUtils.dip2px,
 * truncating to whole dp first.
 */
package com.calvito.bcywebview.biz.detail.imagesize;

import android.content.Context;

import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ThumbnailSizer {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ThumbnailSizer() {
    }

    /**
     * Returns {width, height} in pixels. E.g. with maxWidth 216 dp (maxHeight 172.8, scale 1.08),
     * a 900x600 image gives base 300x200 and scaled 324x216; width is capped at 216 and height
     * becomes (int)(216 - 108/1.5) = 144, so 216x144 dp is converted to pixels.
     */
    public int[] computeImageSize(float width, float height, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(width), new Float(height), context}, this,
                changeQuickRedirect, false, 562);
        if (result.isSupported) {
            return (int[]) result.result;
        }
        // maxWidth is 60% of the screen width in dp; scale maps a 200-unit width onto it.
        float maxWidth = UIUtils.px2dip((int) ((float) UIUtils.getScreenWidth(context) * 0.6F), context);
        float maxHeight = 0.8F * maxWidth;
        float scale = maxWidth / 200.0F;
        float baseWidth = width / 3.0F;
        float baseHeight = height / 3.0F;
        // These are floats, so zero input does not throw: a zero height makes ratio infinite, and
        // a zero width reaches a division by zero at the 80 dp minimum.
        float ratio = baseWidth / baseHeight;
        float scaledWidth = baseWidth * scale;
        float scaledHeight = baseHeight * scale;
        float targetWidth = maxWidth;
        // When too wide, width is clamped to the cap and height is reduced by the truncated excess
        // divided by the ratio.
        if (scaledWidth > maxWidth) {
            scaledHeight = (int) (scaledHeight - (int) (scaledWidth - maxWidth) / ratio);
        } else {
            targetWidth = scaledWidth;
        }

        float targetHeight = maxHeight;
        if (!(scaledHeight > maxHeight)) {
            targetHeight = scaledHeight;
        }

        // A narrow result is widened to 80 dp with its height scaled by the same factor, which can
        // exceed maxHeight: 21.6 wide by 172.8 tall becomes 80 by 640.
        if (targetWidth < 80.0F) {
            targetHeight *= 80.0F / targetWidth;
            targetWidth = 80.0F;
        }

        return new int[]{UIUtils.dip2px((int) targetWidth, context), UIUtils.dip2px((int) targetHeight, context)};
    }

    public int[] computeThumbnailSize(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 561);
        if (result.isSupported) {
            return (int[]) result.result;
        }
        // Square size of 35% of the screen width, truncated to whole dp before converting back to
        // pixels.
        float sizeDip = UIUtils.px2dip((int) ((float) UIUtils.getScreenWidth(context) * 0.35F), context);
        return new int[]{UIUtils.dip2px((int) sizeDip, context), UIUtils.dip2px((int) sizeDip, context)};
    }
}
