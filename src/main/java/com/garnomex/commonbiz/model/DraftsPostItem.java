/*
 * Pairs a PostItem with a type string and an update time kept in whole seconds. It orders
 * instances newest first.
 */
package com.garnomex.commonbiz.model;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;

public class DraftsPostItem implements Serializable, Comparable<DraftsPostItem> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private PostItem postItem;
    private String type;
    private long updateTime;

    public PostItem getPostItem() {
        return this.postItem;
    }

    public void setPostItem(PostItem postItem) {
        this.postItem = postItem;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    /**
     * Integer division truncates, so passing 1999 stores 1. getUpdateTime returns that seconds
     * value, not the argument.
     */
    public void setUpdateTime(long updateTime) {
        // milliseconds are stored as seconds
        this.updateTime = updateTime / 1000;
    }

    @Override // java.lang.Comparable
    public int compareTo(DraftsPostItem another) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{another}, this, changeQuickRedirect, false, 19789);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Subtracts this time from the other one, so newer items come first. For example, 100
        // against another's 200 gives 100, which is positive, so this item goes after. The sign
        // holds while the gap fits in an int, about 68 years of seconds.
        return (int) (another.getUpdateTime() - this.updateTime);
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
