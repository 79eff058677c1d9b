/*
 * Holds one entry of a series as mutable fields with direct getters and setters, nothing computed.
 * Besides the entry's own cover, title, content and counters, it carries item_id and item_set_id.
 * set_post_next and set_post_prev name other entries only by item_id and type, so reaching them
 * takes a separate lookup by that id rather than following a reference.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class NovelSet implements Serializable {

    private String cover;
    private int subscribe_num;
    private boolean set_end;

    private int count;
    /**
     * post_pos is an int and reads 0 when never set, so nothing here tells an unset position apart
     * from position 0.
     */
    private int post_pos;
    private boolean subscribed;

    private String work;
    private String title;
    private String content;
    /**
     * word_count is a String while count and subscribe_num are ints, so callers must allow null
     * and parse it before doing arithmetic.
     */
    private String word_count;
    private String item_id;
    private String item_set_id;
    private String type;

    /**
     * Both links start null and stay so until their setters run; a null here is the only way this
     * class expresses that no such entry is given.
     */
    private SetInnerInfo set_post_next;
    private SetInnerInfo set_post_prev;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getSubscribe_num() {
        return subscribe_num;
    }

    public boolean isSet_end() {
        return set_end;
    }

    public void setSubscribe_num(int subscribe_num) {
        this.subscribe_num = subscribe_num;
    }

    public void setSet_end(boolean set_end) {
        this.set_end = set_end;
    }

    public int getCount() {
        return count;
    }

    public int getPost_pos() {
        return post_pos;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public String getWork() {
        return work;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPost_pos(int post_pos) {
        this.post_pos = post_pos;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getWord_count() {
        return word_count;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWord_count(String word_count) {
        this.word_count = word_count;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_set_id() {
        return item_set_id;
    }

    public void setItem_set_id(String item_set_id) {
        this.item_set_id = item_set_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public SetInnerInfo getSet_post_next() {
        return set_post_next;
    }

    public void setSet_post_next(SetInnerInfo set_post_next) {
        this.set_post_next = set_post_next;
    }

    public SetInnerInfo getSet_post_prev() {
        return set_post_prev;
    }

    public void setSet_post_prev(SetInnerInfo set_post_prev) {
        this.set_post_prev = set_post_prev;
    }

    /**
     * A non-static inner class: it can only be created through a NovelSet, as set.new
     * SetInnerInfo(), and serializing it also writes that enclosing NovelSet.
     */
    public class SetInnerInfo implements Serializable {
        private String item_id;
        private String type;

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
