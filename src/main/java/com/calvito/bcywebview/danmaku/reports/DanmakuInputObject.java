/*
 * Carries the fields of one danmaku input tracking event, which Gson writes under the snake_case
 * keys given in the annotations. Fields are only set, never read here, and any field left unset
 * keeps its Java default (null or 0).
 */
package com.calvito.bcywebview.danmaku.reports;

import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;

public class DanmakuInputObject implements LogObject {

    @SerializedName("source_page")
    private String mSourcePage;
    @SerializedName("current_page")
    private String mCurrentPage;
    @SerializedName("item_id")
    private String mItemId;
    @SerializedName("percent")
    private float mPercent;
    @SerializedName("total_video_duration")
    private int mDuration;
    /**
     * Sent as an int, not a boolean, so the caller picks the value that means fullscreen.
     */
    @SerializedName("is_fullscreen")
    private int mFullscreen;

    public void setSourcePage(String sourcePage) {
        mSourcePage = sourcePage;
    }

    public void setCurrentPage(String currentPage) {
        mCurrentPage = currentPage;
    }

    public void setItemId(String itemId) {
        mItemId = itemId;
    }

    public void setPercent(float percent) {
        mPercent = percent;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setFullscreen(int fullscreen) {
        mFullscreen = fullscreen;
    }

}
