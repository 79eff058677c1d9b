package com.garnomex.commonbiz.model;

/**
 * A work or tag that the older onboarding's hot-works step offers to follow: its id, name, type ("work" or "tag")
 * and cover.
 */
public class HotSubFollowItem {
    private String id;
    private String name;
    private String type;
    private String cover;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCover() {
        return cover;
    }
}
