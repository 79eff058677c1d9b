/*
 * Turns a Multi into an edit entry. When the Multi has no mid, the entry is tagged "add" and kept
 * by path; when it has one, the entry is tagged "remote" and kept by mid.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.Multi;

import android.text.TextUtils;

import java.io.Serializable;

public class EditMulti implements Serializable {
    private static final String ADD = "add";
    private static final String REMOTE = "remote";
    private String type;
    private String mid;
    private String path;
    private float h;
    private float w;

    public String getMid() {
        return mid;
    }

    public float getH() {
        return h;
    }

    public float getW() {
        return w;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setH(float h) {
        this.h = h;
    }

    public void setW(float w) {
        this.w = w;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(String type) {
        this.type = type;
    }

    public EditMulti parse(Multi multi) {
        this.h = multi.getH();
        this.w = multi.getW();

        // TextUtils.isEmpty treats both null and an empty string as missing, so either one picks
        // the add branch.
        if (TextUtils.isEmpty(multi.getMid())) {
            this.type = ADD;
            this.path = multi.getPath();
        } else {
            this.type = REMOTE;
            this.mid = multi.getMid();
        }
        // Only one of path and mid is set by this call; the other keeps whatever it held before.
        // Returns this for chaining.
        return this;
    }
}
