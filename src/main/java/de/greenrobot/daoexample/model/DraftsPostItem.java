/*
 * Wraps a PostItem with a type and an update time so that drafts sort newest first.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * 草稿箱帖子
 */

public class DraftsPostItem implements Serializable, Comparable<DraftsPostItem> {

    private PostItem postItem;
    private long updateTime;
    private String type;

    public PostItem getPostItem() {
        return postItem;
    }

    public void setPostItem(PostItem postItem) {
        this.postItem = postItem;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        // Stores the value divided by 1000 with truncation, so 1999 becomes 1; getUpdateTime
        // returns this reduced value.
        this.updateTime = updateTime / 1000;
    }

    @Override
    public int compareTo(DraftsPostItem draftsPostItem) {
        // Returns the other item's time minus this one's, so larger times sort first: with this=5
        // and other=9 the result is 4, which places this after other.
        return (int) (draftsPostItem.getUpdateTime() - updateTime);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
