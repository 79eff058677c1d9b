/*
 * Carries the fields of a danmaku toggle tracking event, which Gson writes under the annotated
 * snake_case keys. It has the same playback fields as the input event, plus a danmaku count and an
 * on/off status. Any field left unset keeps its Java default.
 */
package com.calvito.bcywebview.danmaku.reports;

import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;

public class DanmakuToggleObject implements LogObject {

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
    @SerializedName("is_fullscreen")
    private int mFullscreen;
    @SerializedName("danmaku_cnt")
    private int mDanmakuCount;
    /**
     * Stays null until setStatus is called, so the event then carries no status value.
     */
    @SerializedName("status")
    private String mStatus;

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

    public void setDanmakuCount(int danmakuCount) {
        mDanmakuCount = danmakuCount;
    }

    /**
     * Turns the flag into the text sent: true gives "on", false gives "off".
     */
    public void setStatus(boolean show) {
        mStatus = show ? "on" : "off";
    }
}
