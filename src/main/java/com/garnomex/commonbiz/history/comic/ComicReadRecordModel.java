/*
 * Serializable bean holding a comic's two cover values, its title and the current chapter's id and
 * title. Each field carries a Gson SerializedName, so JSON keys use snake_case, for example
 * vertical_cover for verticalCover, while the Java names stay camelCase. Nothing is validated, so
 * every field may be null.
 */
package com.garnomex.commonbiz.history.comic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ComicReadRecordModel implements Serializable {

    @SerializedName("horizontal_cover")
    private String horizontalCover;

    @SerializedName("vertical_cover")
    private String verticalCover;

    @SerializedName("title")
    private String title;

    @SerializedName("chapter_id")
    private String chapterId;

    @SerializedName("chapter_title")
    private String chapterTitle;

    /**
     * Gson uses this no-argument constructor when it is present, so fields missing from the JSON
     * stay null.
     */
    public ComicReadRecordModel() {
    }

    /**
     * chapterId is not set by this constructor and stays null until setChapterId is called.
     */
    public ComicReadRecordModel(String horizontalCover, String verticalCover, String title, String chapterTitle) {
        this.horizontalCover = horizontalCover;
        this.verticalCover = verticalCover;
        this.title = title;
        this.chapterTitle = chapterTitle;
    }

    public String getHorizontalCover() {
        return horizontalCover;
    }

    public void setHorizontalCover(String horizontalCover) {
        this.horizontalCover = horizontalCover;
    }

    public String getVerticalCover() {
        return verticalCover;
    }

    public void setVerticalCover(String verticalCover) {
        this.verticalCover = verticalCover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
}
