/*
 * Holds per-category unread or pending counts (group, notify, remind, questions, follows,
 * announcements, messages, item-set updates), each read from its JSON key into an int.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationData implements Serializable {
    /**
     * Every count is a primitive int, so a category missing from the JSON reads as 0 rather than
     * null.
     */
    @SerializedName("group")
    private int group;

    @SerializedName("notify")
    private int notify;

    @SerializedName("remind")
    private int remind;

    /**
     * The JSON keys "ask_count", "user_follow" and "item_set_update" are mapped onto camelCase
     * fields; the others keep the same name.
     */
    @SerializedName("ask_count")
    private int askCount;

    @SerializedName("user_follow")
    private int userFollow;

    @SerializedName("announce")
    private int announce;

    @SerializedName("message")
    private int message;

    /**
     * itemSetUpdate's getter and setter sit apart from the other accessors but work the same way.
     */
    @SerializedName("item_set_update")
    private int itemSetUpdate;

    public int getGroup() {
        return group;
    }

    public int getNotify() {
        return notify;
    }

    public int getRemind() {
        return remind;
    }

    public int getAskCount() {
        return askCount;
    }

    public int getUserFollow() {
        return userFollow;
    }

    public int getAnnounce() {
        return announce;
    }

    public int getMessage() {
        return message;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public void setAskCount(int askCount) {
        this.askCount = askCount;
    }

    public void setUserFollow(int userFollow) {
        this.userFollow = userFollow;
    }

    public void setAnnounce(int announce) {
        this.announce = announce;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public int getItemSetUpdate() {
        return itemSetUpdate;
    }

    public void setItemSetUpdate(int itemSetUpdate) {
        this.itemSetUpdate = itemSetUpdate;
    }
}
