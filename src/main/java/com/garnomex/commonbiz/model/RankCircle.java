/*
 * Holds the data for one circle ranking: two default cover strings and two PostCircleRank objects,
 * ding_rank and post_rank. Each field is null until its setter is called, and each getter returns
 * the stored object itself rather than a copy.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

public class RankCircle implements Serializable{

    private String default_draw_cover;
    private String default_coser_cover;
    private PostCircleRank ding_rank;
    private PostCircleRank post_rank;

    public String getDefault_draw_cover() {
        return default_draw_cover;
    }

    public String getDefault_coser_cover() {
        return default_coser_cover;
    }

    public PostCircleRank getDing_rank() {
        return ding_rank;
    }

    public PostCircleRank getPost_rank() {
        return post_rank;
    }

    public void setDefault_draw_cover(String default_draw_cover) {
        this.default_draw_cover = default_draw_cover;
    }

    public void setDefault_coser_cover(String default_coser_cover) {
        this.default_coser_cover = default_coser_cover;
    }

    public void setDing_rank(PostCircleRank ding_rank) {
        this.ding_rank = ding_rank;
    }

    public void setPost_rank(PostCircleRank post_rank) {
        this.post_rank = post_rank;
    }
}
