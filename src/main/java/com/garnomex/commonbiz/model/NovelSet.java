/*
 * Holds series data for one post: its ids and type, the neighbouring posts in the series as
 * SetInnerInfo links, its position and the series count, plus subscription, cover, completion and
 * text fields. Novel keeps one of these as set_data and a list of them as set_posts.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

public class NovelSet implements Serializable {
    private String item_id;
    private String item_set_id;
    private String type;
    /**
     * Each link is null when the JSON leaves the key out, so code stepping to the previous or next
     * post must check for null first.
     */
    private SetInnerInfo set_post_prev; //系列前一篇小说
    private SetInnerInfo set_post_next; //系列下一篇小说
    /**
     * count and post_pos are plain ints that default to 0, and this class checks neither value
     * against the other.
     */
    private int count;
    private int post_pos;
    private String work;
    private boolean subscribed;
    private String title;
    private String content;
    /**
     * word_count is a String, as it is in Novel, and must be parsed before any arithmetic.
     */
    private String word_count;

    private String cover;//系列封面图
    private int subscribe_num;//订阅数
    private boolean set_end;//是否完结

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
     * Non-static inner class carrying only an item id and a type, enough to point at a
     * neighbouring post; each instance also holds a reference to its enclosing NovelSet.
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
