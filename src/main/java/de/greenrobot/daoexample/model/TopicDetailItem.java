/*
 * A serializable holder for a title, an intro, a cover link, a list of Recommend items and an int
 * flag. It has plain accessors and a toString that prints all five fields.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicDetailItem implements Serializable {

    private String title;
    private String intro;
    private String cover_link;

    /**
     * Starts as an empty list, but the four-argument constructor and setRecommend replace it with
     * the passed reference, which may be null.
     */
    private List<Recommend> recommend = new ArrayList<>();

    /**
     * 是否有专题号
     */
    private int special;

    public TopicDetailItem() {
    }

    /**
     * Leaves cover_link null; only setCover_link fills it.
     */
    public TopicDetailItem(String title, String intro, List<Recommend> recommend, int special) {
        this.title = title;
        this.intro = intro;
        this.recommend = recommend;
        this.special = special;
    }

    public String getCover_link() {
        return cover_link;
    }

    public void setCover_link(String cover_link) {
        this.cover_link = cover_link;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public List<Recommend> getRecommend() {
        return recommend;
    }

    public int getSpecial() {
        return special;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setRecommend(List<Recommend> recommend) {
        this.recommend = recommend;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    @Override
    public String toString() {
        // Prints recommend through List.toString, which calls each Recommend's toString, and shows
        // null fields as the text null.
        return "TopicDetailItem{" +
                "cover_link='" + cover_link + '\'' +
                ", title='" + title + '\'' +
                ", intro='" + intro + '\'' +
                ", recommend=" + recommend +
                ", special=" + special +
                '}';
    }
}
