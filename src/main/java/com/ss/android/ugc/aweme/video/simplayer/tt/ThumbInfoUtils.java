/*
 * Unwraps a ThumbHolder's value as VideoThumbInfo, giving null for a null holder or value.
 */
package com.ss.android.ugc.aweme.video.simplayer.tt;

import com.ss.android.ugc.aweme.video.simplayer.ThumbHolder;
import com.ss.ttvideoengine.model.VideoThumbInfo;

public class ThumbInfoUtils {
    public static VideoThumbInfo fromHolder(ThumbHolder thumbHolder) {
        // The value must be a VideoThumbInfo, which ThumbInfoHolder stores.
        return (thumbHolder == null || thumbHolder.getValue() == null) ? null : (VideoThumbInfo) thumbHolder.getValue();
    }
}
