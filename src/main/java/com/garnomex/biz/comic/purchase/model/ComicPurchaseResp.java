/*
 * Purchase response model that adds the purchased comic chapter's details to the fields inherited
 * from PurchaseRespBase.
 */
package com.garnomex.biz.comic.purchase.model;

import com.garnomex.commonbiz.model.comic.ComicChapterDetail;
import com.garnomex.commonbiz.model.payment.PurchaseRespBase;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ComicPurchaseResp extends PurchaseRespBase implements Serializable {
    /**
     * Gson fills this field from the JSON key comic_chapter, whatever the Java field is named.
     */
    @SerializedName("comic_chapter")
    private ComicChapterDetail ComicChapter;

    public ComicChapterDetail getComicChapter() {
        return this.ComicChapter;
    }

    public void setComicChapter(ComicChapterDetail chapterDetail) {
        this.ComicChapter = chapterDetail;
    }
}
