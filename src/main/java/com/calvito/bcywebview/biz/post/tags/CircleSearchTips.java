package com.calvito.bcywebview.biz.post.tags;

import java.io.Serializable;

/**
 * One circle suggestion of the circle search tips (PostService.getCircleTips, or built from a circle search
 * result): its id, name, type ("event" or a tag) and follow count.
 */
public class CircleSearchTips implements Serializable {
    private String id;
    private String circle_name;
    private long follow_count;
    private String type;

    public CircleSearchTips() {
    }

    public CircleSearchTips(String id, String circleName, long followCount, String type) {
        this.id = id;
        this.circle_name = circleName;
        this.follow_count = followCount;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getCircleName() {
        return circle_name;
    }

    public String getType() {
        return type;
    }

    public String getFollowCountText() {
        return String.valueOf(follow_count);
    }
}
