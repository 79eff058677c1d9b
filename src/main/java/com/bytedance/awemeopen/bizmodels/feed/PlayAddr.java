package com.bytedance.awemeopen.bizmodels.feed;

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel;
import com.google.gson.annotations.SerializedName;

/**
 * A play address of a video; a url model with codec and VR flags.
 */
public class PlayAddr extends UrlModel {
    @SerializedName("is_h265")
    private boolean isH265;

    @SerializedName("is_vr")
    private boolean vr;

    public boolean isH265() {
        return isH265;
    }

    public void setIsH265(boolean isH265) {
        this.isH265 = isH265;
    }

    public boolean isVr() {
        return vr;
    }

    public void setVr(boolean vr) {
        this.vr = vr;
    }
}
