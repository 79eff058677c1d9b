/*
 * Keeps a type, path, width and height for one media item, set through setters or copied from a
 * Multi by parse.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.Multi;

import java.io.Serializable;

public class ClearMulti implements Serializable {
    private String type;

    private String path;
    private float h;
    private float w;

    public String getPath() {
        return path;
    }

    public float getH() {
        return h;
    }

    public float getW() {
        return w;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Takes an int that widens into the float field, as setW does.
     */
    public void setH(int h) {
        this.h = h;
    }

    public void setW(int w) {
        this.w = w;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Copies path, h and w from multi, leaves type as it was, and returns this so the call can be
     * chained.
     */
    public ClearMulti parse(Multi multi) {
        this.path = multi.getPath();
        this.h = multi.getH();
        this.w = multi.getW();
        return this;
    }
}
