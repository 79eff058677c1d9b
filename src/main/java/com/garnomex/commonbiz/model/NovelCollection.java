/*
 * Holds a novel collection: its id, title, owner, whether the user follows it, and links to the
 * items before and after the current one through CollectionInnerInfo. Nothing here gives prev or
 * next a default, so either one is null when it is absent.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class NovelCollection implements Serializable {

    /**
     * These three fields are public and also have getters and setters, so both access paths reach
     * the same value.
     */
    public String collection_id;
    public String title;
    public User user;
    private boolean followed;
    private CollectionInnerInfo prev;
    private CollectionInnerInfo next;

    public String getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public CollectionInnerInfo getPrev() {
        return prev;
    }

    public void setPrev(CollectionInnerInfo prev) {
        this.prev = prev;
    }

    public CollectionInnerInfo getNext() {
        return next;
    }

    public void setNext(CollectionInnerInfo next) {
        this.next = next;
    }

    /**
     * One neighbouring item of the collection: its item id, its type and a visibility status.
     */
    public static class CollectionInnerInfo implements Serializable {
        public String item_id;
        public String type;
        /**
         * Read from the JSON key "visible_status"; it has no getter, so code reads the public
         * field.
         */
        @SerializedName("visible_status")
        public int visibleStatus;

        public String getItem_id() {
            return item_id;
        }

        public String getType() {
            return type;
        }
    }
}
