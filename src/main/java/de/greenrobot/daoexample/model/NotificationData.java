/*
 * Holds eight int counters, each defaulting to 0 and set independently. Unlike Feed, Message and
 * MineInfo, it does not implement Serializable.
 */
package de.greenrobot.daoexample.model;

/**
 * 通知数量
 */
public class NotificationData {

    /**
     * No total is kept, so a caller that wants the sum adds the fields itself. Nothing rejects
     * negative values: a setter given -1 stores -1.
     */
    private int group;
    private int notify;
    private int remind;
    private int ask_count;
    private int user_follow;
    private int announce;
    private int message;
    private int item_set_update;

    public int getGroup() {
        return group;
    }

    public int getNotify() {
        return notify;
    }

    public int getRemind() {
        return remind;
    }

    public int getAsk_count() {
        return ask_count;
    }

    public int getUser_follow() {
        return user_follow;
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

    public void setAsk_count(int ask_count) {
        this.ask_count = ask_count;
    }

    public void setUser_follow(int user_follow) {
        this.user_follow = user_follow;
    }

    public void setAnnounce(int announce) {
        this.announce = announce;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public int getItem_set_update() {
        return item_set_update;
    }

    public void setItem_set_update(int item_set_update) {
        this.item_set_update = item_set_update;
    }
}
