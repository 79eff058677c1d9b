/*
 * Holds the status of an item as Gson fills it from JSON: visibility, review, playback and collect
 * flags, a status text and an optional Notice. Boolean fields stay false and int fields stay 0
 * when their key is absent, while statusType, description and notice stay null. deepCopy builds a
 * new object field by field. Notice is a nested holder with getters only, so its values come from
 * deserialization.
 */
package com.bytedance.awemeopen.bizmodels.feed;

import com.google.gson.annotations.SerializedName;

/**
 * The status of an item: visibility, review and availability.
 */
public class AwemeStatistics2 {
    @SerializedName("status_code")
    private int code;

    @SerializedName("is_private")
    private boolean privateStatus;

    /**
     * offline is read from the JSON key is_delete, so isOffline reports that key.
     */
    @SerializedName("is_delete")
    private boolean offline;

    @SerializedName("is_live")
    private boolean live;

    @SerializedName("with_flag")
    private boolean flag;

    @SerializedName("status_desc")
    private String description;

    @SerializedName("notice")
    private Notice notice;

    /**
     * visibility is an int from private_status and is separate from the boolean privateStatus read
     * from is_private; each comes from its own key, so the two can disagree.
     */
    @SerializedName("private_status")
    private int visibility;

    /**
     * statusType is a boxed Integer, so an absent review_status stays null rather than 0, and
     * callers unboxing it must check for null.
     */
    @SerializedName("review_status")
    private Integer statusType;

    @SerializedName("allow_preview")
    private boolean previewable;

    @SerializedName("allow_play")
    private boolean playable;

    /**
     * isCollected is an int from collect_status, not a boolean, and its value is passed through
     * unchanged.
     */
    @SerializedName("collect_status")
    private int isCollected;

    @SerializedName("with_goods")
    private boolean cartEnabled;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isPrivate() {
        return privateStatus;
    }

    public void setPrivateStatus(boolean privateStatus) {
        this.privateStatus = privateStatus;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean hasFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public Integer getStatusType() {
        return statusType;
    }

    public void setStatusType(Integer statusType) {
        this.statusType = statusType;
    }

    public boolean isPreviewable() {
        return previewable;
    }

    public void setPreviewable(boolean previewable) {
        this.previewable = previewable;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public boolean isCartEnabled() {
        return cartEnabled;
    }

    public void setCartEnabled(boolean cartEnabled) {
        this.cartEnabled = cartEnabled;
    }

    public AwemeStatistics2 deepCopy() {
        AwemeStatistics2 copy = new AwemeStatistics2();
        copy.code = code;
        copy.privateStatus = privateStatus;
        copy.offline = offline;
        copy.live = live;
        copy.flag = flag;
        copy.description = description;
        // notice is copied by reference, so the copy and this object share one Notice instance;
        // because Notice has no setters, neither side can change the shared notice's texts through
        // this class.
        copy.notice = notice;
        copy.visibility = visibility;
        copy.statusType = statusType;
        copy.previewable = previewable;
        copy.playable = playable;
        copy.isCollected = isCollected;
        copy.cartEnabled = cartEnabled;
        return copy;
    }

    /**
     * The notice shown instead of an item that cannot be played.
     */
    public static class Notice {
        @SerializedName("title")
        private String title;

        @SerializedName("subtitle")
        private String subtitle;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }
}
