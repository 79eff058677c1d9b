package com.garnomex.commonbiz.model.comic;

/**
 * One page of a chapter's multi_list: the image path and its size, named as in Multi.
 */
public class ComicImageInfo {
    public int h;
    public int w;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
