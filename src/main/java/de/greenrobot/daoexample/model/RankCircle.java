/*
 * Holds two default cover strings and two PostCircleRank values. Each of those has coser, drawer
 * and writer slots, so a full instance reaches up to six ActiveUser entries. All four fields start
 * null and are read and written directly, with no fallback from a rank to its default cover.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class RankCircle implements Serializable {
    private String default_draw_cover;
    private String default_coser_cover;
    private PostCircleRank ding_rank;  //点赞榜
    private PostCircleRank post_rank;  //投稿榜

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
