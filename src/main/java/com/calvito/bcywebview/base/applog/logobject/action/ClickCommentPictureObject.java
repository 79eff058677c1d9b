/*
 * Carries the item id, item type, comment id and current page for a comment picture click. The
 * constructor is the only place the fields are set, since they have no accessors. Each field has a
 * snake_case Gson name.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;

public class ClickCommentPictureObject implements LogObject {
    @SerializedName("item_id")
    String itemId;
    @SerializedName("item_type")
    String itemType;
    @SerializedName("comment_id")
    String commentId;
    @SerializedName("current_page")
    String currentPage;

    public ClickCommentPictureObject(String itemId, String itemType, String commentId, String currentPage) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.commentId = commentId;
        this.currentPage = currentPage;
    }
}
