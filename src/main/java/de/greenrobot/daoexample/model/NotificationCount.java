package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * The older message centre's unread counts, as the notice-count request answers them, each as text.
 */
public class NotificationCount implements Serializable {
    private String notify;
    private String remind;
    private String item_set_update;
    private String announce;
    private String group;

    public String getNotify() {
        return notify;
    }

    public String getRemind() {
        return remind;
    }

    public String getItem_set_update() {
        return item_set_update;
    }

    public String getAnnounce() {
        return announce;
    }

    public String getGroup() {
        return group;
    }
}
