/*
 * Mutable holder for one reader chapter that satisfies ComicItem by mapping its generic getters
 * onto chapter fields whose meanings differ from the getter names, so callers reading it as a
 * ComicItem must know that mapping. The constructor sets index, page count, name and progress;
 * URL, id, cover and chapter detail stay null, and volume stays 0, until their setters are called.
 */
package com.garnomex.biz.comic.reader;

import com.garnomex.comic.model.ComicItem;
import com.garnomex.commonbiz.model.comic.ComicChapterDetail;

public class ReaderChapterInfo implements ComicItem {
    private ComicChapterDetail chapterDetail;
    private String chapterId;
    private int chapterIndex;
    private String chapterName;
    private String chapterUrl;
    private String cover;
    private int pageCount;
    private int readProgress;
    private int volume;

    public ReaderChapterInfo(int chapterIndex, int pageCount, String chapterName, int readProgress) {
        this.chapterIndex = chapterIndex;
        this.pageCount = pageCount;
        this.chapterName = chapterName;
        this.readProgress = readProgress;
    }

    /**
     * As a ComicItem, the type slot carries the chapter index, not a kind of item.
     */
    @Override
    public int getType() {
        return this.chapterIndex;
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }

    @Override
    public String getTitle() {
        return this.chapterName;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    /**
     * The subtitle slot carries the chapter URL from setChapterUrl and is null until then.
     */
    @Override
    public String getSubtitle() {
        return this.chapterUrl;
    }

    /**
     * The index slot carries read progress, not chapterIndex; the chapter's position comes from
     * getType.
     */
    @Override
    public int getIndex() {
        return this.readProgress;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setReadProgress(int readProgress) {
        this.readProgress = readProgress;
    }

    /**
     * getUrl returns the chapter id; the chapter URL is served by getSubtitle.
     */
    @Override
    public String getUrl() {
        return this.chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * The status slot carries the volume, which is 0 until setVolume is called.
     */
    @Override
    public int getStatus() {
        return this.volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public ComicChapterDetail getChapterDetail() {
        return this.chapterDetail;
    }

    public void setChapterDetail(ComicChapterDetail comicChapterDetail) {
        this.chapterDetail = comicChapterDetail;
    }
}
