package com.garnomex.commonbiz.model;

import java.util.List;

/**
 * One group ask of a circle's group list: the ask, its answer count and its first answers.
 */
public class GroupWork {
    private String gid;
    private String uid;
    private String name;
    private String post_num;
    private boolean is_end;
    private List<Post> posts;

    // Set on the client while the card is shown and when the page is requested.
    private transient long impressionStartTime;
    private transient String requestID;

    public String getGid() {
        return gid;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPost_num() {
        return post_num;
    }

    public boolean is_end() {
        return is_end;
    }

    public List<Post> getPosts() {
        return posts;
    }

    public long getImpressionStartTime() {
        return impressionStartTime;
    }

    public void setImpressionStartTime(long impressionStartTime) {
        this.impressionStartTime = impressionStartTime;
    }

    public String getRequestID() {
        return requestID;
    }
}
