/*
 * Gathers six StatisticsItem values, for ding, fan, post, reply, view count and word count,
 * together with a User. Each field starts null and is replaced whole by its setter; the class
 * computes nothing from them.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.User;

public class Statistics {
    /**
     * Each metric is its own StatisticsItem reference, so a missing metric shows as null rather
     * than as a zero count.
     */
    private StatisticsItem ding;
    private StatisticsItem fan;
    private StatisticsItem post;
    private StatisticsItem reply;
    private StatisticsItem view_count;
    private StatisticsItem word_count;
    private User user;

    public StatisticsItem getDing() {
        return ding;
    }

    public void setDing(StatisticsItem ding) {
        this.ding = ding;
    }

    public StatisticsItem getFan() {
        return fan;
    }

    public void setFan(StatisticsItem fan) {
        this.fan = fan;
    }

    public StatisticsItem getPost() {
        return post;
    }

    public void setPost(StatisticsItem post) {
        this.post = post;
    }

    public StatisticsItem getReply() {
        return reply;
    }

    public void setReply(StatisticsItem reply) {
        this.reply = reply;
    }

    public StatisticsItem getView_count() {
        return view_count;
    }

    public void setView_count(StatisticsItem view_count) {
        this.view_count = view_count;
    }

    public StatisticsItem getWord_count() {
        return word_count;
    }

    public void setWord_count(StatisticsItem word_count) {
        this.word_count = word_count;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
