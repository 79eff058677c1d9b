/*
 * Sets a view's accessibility content description to the given parts joined by '#'. A null view is
 * ignored, and a null or empty parts array clears the description.
 */
package com.garnomex.lib.base.utils;

import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ViewTrackUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void setContentDescriptionParts(View view, String... descParts) {
        if (PatchProxy.proxy(new Object[]{view, descParts}, null, changeQuickRedirect, true, 23426).isSupported) {
            return;
        }
        if (view == null) {
            return;
        }

        if (descParts == null || descParts.length == 0) {
            view.setContentDescription(null);
            return;
        }

        // Parts are joined with '#'
        String desc = "";
        for (String part : descParts) {
            // Trace for ("a", "b"): desc builds "#a#b" and the single leading '#' is cut off,
            // giving "a#b". A null part is written as "null".
            desc += "#" + part;
        }

        view.setContentDescription(desc.startsWith("#") ? desc.substring(1) : desc);
    }
}
