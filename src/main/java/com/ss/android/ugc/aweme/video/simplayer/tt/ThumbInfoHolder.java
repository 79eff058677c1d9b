/*
 * Wraps engine thumbnail info so SimPlayer code can hold it as an untyped ThumbHolder value.
 */
package com.ss.android.ugc.aweme.video.simplayer.tt;

import com.ss.android.ugc.aweme.video.simplayer.ThumbHolder;
import com.ss.ttvideoengine.model.VideoThumbInfo;

public class ThumbInfoHolder implements ThumbHolder {
    private VideoThumbInfo thumbInfo;

    public ThumbInfoHolder(VideoThumbInfo videoThumbInfo) {
        this.thumbInfo = videoThumbInfo;
    }

    @Override
    public Object getValue() {
        return this.thumbInfo;
    }
}
