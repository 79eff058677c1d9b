/*
 * Holds one draft that Gson reads from the JSON keys content, id, mtime, item_id and ptype. The
 * uid and postItem fields carry no @SerializedName, so Gson would map them by their field names.
 * compareTo orders drafts by their numeric mtime string, newest first. Before it runs its own
 * logic, compareTo lets PatchProxy supply the answer through the static changeQuickRedirect.
 */
package com.garnomex.commonbiz.model;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DraftContainer implements Serializable, Comparable<DraftContainer> {
    /**
     * Static hook passed to PatchProxy.proxy in compareTo. When the proxy reports isSupported, its
     * result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("content")
    private String draft;
    @SerializedName("id")
    private String draft_id;
    @SerializedName("mtime")
    private String update_time;
    @SerializedName("item_id")
    private String item_id;
    @SerializedName("ptype")
    public String type;
    private String uid;
    public PostItem postItem;

    public String getUid() {
        return uid;
    }

    public String getDraft() {
        return draft;
    }

    public String getDraft_id() {
        return draft_id;
    }


    public String getUpdate_time() {
        return update_time;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setDraft_id(String draftID) {
        this.draft_id = draftID;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    @Override
    public int compareTo(DraftContainer draftContainer) {
        // The argument is wrapped in an array, and a supported result is unboxed as the comparison
        // value.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{draftContainer}, this, changeQuickRedirect, false, 19788);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Sorts newest mtime first. Own 100 against other 200 gives dif 100, so this returns 1 and
        // goes after. Equal times return 0, and a missing or non-numeric time sorts last.
        try {
            long own = parseTime(getUpdate_time());
            long other = parseTime(draftContainer.getUpdate_time());
            return Long.compare(other, own);
        } catch (Exception ex) {
            // Reached only when reading the other draft throws, for example when draftContainer is
            // null. parseTime catches NumberFormatException itself, so bad time text never lands
            // here.
            return -1;
        }
    }

    /**
     * Reads an mtime string as a long. Null or non-numeric text, such as "12.5", yields
     * Long.MIN_VALUE. Two such drafts compare as equal to each other.
     */
    private static long parseTime(String time) {
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException ex) {
            return Long.MIN_VALUE;
        }
    }
}
