/*
 * Carries the parameters of a video full-screen event as a LogObject: source and current pages,
 * item and author ids, the watched percentage, and two string flags. Every field has a
 * @SerializedName, so Gson emits snake_case keys such as source_page and is_fullscreen instead of
 * the m-prefixed Java names. The seven-argument constructor is the only one and sets every field.
 * The getters and setters then read or replace single fields, and nothing is validated or derived.
 */
package com.calvito.bcywebview.base.applog.logobject.video;

import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public class VideoFullScreenObject implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("source_page")
    private String mSourcePage;//源页面
    @SerializedName("current_page")
    private String mCurrentPage;//当前页面
    @SerializedName("item_id")
    private String mItemId;//视频Id
    @SerializedName("author_id")
    private String mAuthorId;//作者Id
    /**
     * Unlike VideoOverObject.setPercent, neither the constructor nor this setter caps the value,
     * so whatever the caller passes is serialized as percent.
     */
    @SerializedName("percent")
    private float mVideoPercent;//看完的百分比
    /**
     * Full-screen state is a String here, while VideoPlayObject and VideoOverObject keep
     * is_fullscreen as an int, so the same key may carry a string or a number depending on the
     * event.
     */
    @SerializedName("is_fullscreen")
    private String mIsFullScreen;
    @SerializedName("action_source")
    private String mActionSource;

    /**
     * The argument order differs from VideoPlayObject's constructor, which takes the full-screen
     * flag before the ids. Callers must follow this order, because five parameters are Strings and
     * a swap among them still compiles.
     */
    public VideoFullScreenObject(String mSourcePage, String mCurrentPage, String mItemId, String mAuthorId, float mVideoPercent, String mIsFullScreen, String mActionSource) {
        this.mSourcePage = mSourcePage;
        this.mCurrentPage = mCurrentPage;
        this.mItemId = mItemId;
        this.mAuthorId = mAuthorId;
        this.mVideoPercent = mVideoPercent;
        this.mIsFullScreen = mIsFullScreen;
        this.mActionSource = mActionSource;
    }

    public String getmSourcePage() {
        return mSourcePage;
    }

    public void setmSourcePage(String mSourcePage) {
        this.mSourcePage = mSourcePage;
    }

    public String getmCurrentPage() {
        return mCurrentPage;
    }

    public void setmCurrentPage(String mCurrentPage) {
        this.mCurrentPage = mCurrentPage;
    }

    public String getmItemId() {
        return mItemId;
    }

    public void setmItemId(String mItemId) {
        this.mItemId = mItemId;
    }

    public String getmAuthorId() {
        return mAuthorId;
    }

    public void setmAuthorId(String mAuthorId) {
        this.mAuthorId = mAuthorId;
    }

    public float getmVideoPercent() {
        return mVideoPercent;
    }

    public void setmVideoPercent(float mVideoPercent) {
        this.mVideoPercent = mVideoPercent;
    }

    public String getmIsFullScreen() {
        return mIsFullScreen;
    }

    public void setmIsFullScreen(String mIsFullScreen) {
        this.mIsFullScreen = mIsFullScreen;
    }

    public String getmActionSource() {
        return mActionSource;
    }

    public void setmActionSource(String mActionSource) {
        this.mActionSource = mActionSource;
    }
}
