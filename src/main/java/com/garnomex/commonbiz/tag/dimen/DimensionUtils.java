/*
 * Static helpers that read dimension resources through a Context's Resources. Each one first
 * offers the call to the patch proxy and returns the proxy's boxed result when the proxy reports
 * it supported. The class cannot be instantiated because its private constructor always throws.
 */
package com.garnomex.commonbiz.tag.dimen;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class DimensionUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    private DimensionUtils() throws InstantiationException {
        throw new InstantiationException("This utility class is created for instantiation");
    }

    /**
     * Returns the dimension scaled by display metrics as a float, so 16dp on a 2.0-density screen
     * yields 32.0.
     */
    public static float getDimension2(Context context, int id) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Integer(id)}, null, changeQuickRedirect, true, 20752);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        return context.getResources().getDimension(id);
    }

    /**
     * Unlike getDimension2, this rounds to a whole pixel count, and a nonzero dimension is never
     * reduced to 0, so 0.4px yields 1.
     */
    public static int getDimensionPixelSize2(Context context, int id) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Integer(id)}, null, changeQuickRedirect, true, 20753);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return context.getResources().getDimensionPixelSize(id);
    }
}
