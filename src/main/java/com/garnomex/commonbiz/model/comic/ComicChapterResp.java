/*
 * Wraps one page of chapter results: the ComicChapterDetail list from "item_list", the
 * "total_count" number and a "lock_tip" text.
 */
package com.garnomex.commonbiz.model.comic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ComicChapterResp implements Serializable {
    @SerializedName("item_list")
    private List<ComicChapterDetail> chapterList;

    /**
     * Taken as sent from total_count; nothing here derives it from chapterList's size, so the two
     * can differ.
     */
    @SerializedName("total_count")
    private int count;
    @SerializedName("lock_tip")
    private String lockTip;

    public List<ComicChapterDetail> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ComicChapterDetail> chapterList) {
        this.chapterList = chapterList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLockTip() {
        return lockTip;
    }

    public void setLockTip(String lockTip) {
        this.lockTip = lockTip;
    }
}
