/*
 * Describes one entry with a width and a height. It is either an add entry carrying a local path
 * or a remote entry carrying a mid. parse fills the entry from a Multi and picks the kind from
 * whether that Multi has a mid.
 */
package com.garnomex.commonbiz.model;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;

public class EditMulti implements Serializable {
    private static final String ADD = "add";
    private static final String REMOTE = "remote";
    public static ChangeQuickRedirect changeQuickRedirect;
    private int h;
    private String mid;
    private String path;
    private String type;
    private int w;

    public String getMid() {
        return this.mid;
    }

    public int getH() {
        return this.h;
    }

    public int getW() {
        return this.w;
    }

    public String getPath() {
        return this.path;
    }

    public String getType() {
        return this.type;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Copies h and w first. A null or empty mid makes the entry add and keeps the path; otherwise
     * the entry is remote and keeps only the mid. The field that is not chosen keeps its earlier
     * value, so reusing an instance can carry over an old path or mid. The method returns this.
     */
    public EditMulti parse(Multi multi) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{multi}, this, changeQuickRedirect, false, 19790);
        if (result.isSupported) {
            return (EditMulti) result.result;
        }
        this.h = multi.h;
        this.w = multi.w;
        if (TextUtils.isEmpty(multi.getMid())) {
            this.type = ADD;
            this.path = multi.getPath();
        } else {
            this.type = REMOTE;
            this.mid = multi.getMid();
        }
        return this;
    }
}
