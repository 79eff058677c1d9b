/*
 * Read-only string fields: id, name, intro, cover, and the post and follower counts, which are
 * kept as text rather than numbers. It is Serializable, so it can be passed as an Intent or Bundle
 * extra.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class PostCore implements Serializable {
    private String id;
    private String name;
    private String intro;
    private String cover;
    private String post_count;
    private String follow_count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getCover() {
        return cover;
    }

    public String getPost_count() {
        return post_count;
    }

    /** The circle's follower count (the older novel chapter screen's circle block). */
    public String getFollow_count() {
        return follow_count;
    }
}
