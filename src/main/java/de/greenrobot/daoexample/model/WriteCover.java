package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * One of the covers a written work may take: the id the post is sent with and the picture's address.
 */
public class WriteCover implements Serializable {
    private String cover;
    private String path;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
