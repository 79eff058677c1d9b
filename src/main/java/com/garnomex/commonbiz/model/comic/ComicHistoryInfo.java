/*
 * Wraps the "item_list" array as ComicDetail works, the same key that ComicChapterResp maps to
 * chapters instead.
 */
package com.garnomex.commonbiz.model.comic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ComicHistoryInfo implements Serializable {
    @SerializedName("item_list")
    private List<ComicDetail> comicList;

    public List<ComicDetail> getComicList() {
        return comicList;
    }

    public void setComicList(List<ComicDetail> comicList) {
        this.comicList = comicList;
    }
}
