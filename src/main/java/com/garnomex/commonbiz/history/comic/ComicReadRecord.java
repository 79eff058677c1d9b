/*
 * Mutable row of the comic_record table: a comic id that is the primary key, an optional text read
 * model, and a required time value.
 */
package com.garnomex.commonbiz.history.comic;

public class ComicReadRecord {

    /**
     * Must be non-null when stored, since the comic_id column is NOT NULL and is the primary key.
     */
    private String comicId;

    private String comicReadModel;

    /**
     * A primitive long, so it can never be null, which matches the INTEGER NOT NULL column.
     */
    private long time;

    public ComicReadRecord(String comicId, String comicReadModel, long time) {
        this.comicId = comicId;
        this.comicReadModel = comicReadModel;
        this.time = time;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getComicReadModel() {
        return comicReadModel;
    }

    public void setComicReadModel(String comicReadModel) {
        this.comicReadModel = comicReadModel;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
