/*
 * Fields with a @SerializedName annotation use that JSON key, such as "local_path" or
 * "image_edit_data"; the rest use their own field names. Server-side data (mid, path, format,
 * size) and client-side publishing state (local_path, update_status, imageEditData) sit side by
 * side in one object. ratio is stored as given and is not computed from w and h anywhere here.
 */
package com.garnomex.commonbiz.model;

import com.garnomex.commonbiz.model.bve.ImageEditData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One image of a post: where it is, its size and format, and its upload state on the publishing side.
 */
public class Multi implements Serializable {

    /**
     * h and w are public and also have a getter and setter, so writes through either path change
     * the same field.
     */
    public int h;
    public int w;
    private String mid;
    private String path;
    private String type;
    private String format;
    /**
     * Kept as a String here, while FeedGAnswerDetail keeps its visible_level as an int.
     */
    @SerializedName("visible_level")
    private String visibleLevel;
    private String key;
    @SerializedName("local_path")
    private String local_path;
    /**
     * A primitive boolean, false until setUpdate_status is called.
     */
    @SerializedName("update_status")
    private boolean update_status;
    /**
     * Public with no accessor; code reads and writes it directly.
     */
    @SerializedName("image_edit_data")
    public ImageEditData imageEditData;
    private String origin;
    /**
     * Defaults to 0.0 when it is not set, so a caller that divides by it must handle zero.
     */
    private double ratio;

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getVisibleLevel() {
        return visibleLevel;
    }

    public void setVisibleLevel(String visibleLevel) {
        this.visibleLevel = visibleLevel;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public boolean isUpdate_status() {
        return update_status;
    }

    public void setUpdate_status(boolean update_status) {
        this.update_status = update_status;
    }
}
