/*
 * Records a click on the comment input. The four public fields have snake_case Gson names, are set
 * by the constructor and can be written directly, since there are no accessors.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;

public class CommentInputClickObject implements LogObject {
    @SerializedName("source_page")   public String sourcePage;
    @SerializedName("item_type")
    public String itemType;     // 类型（作品，POST，圈子）
    @SerializedName("item_id")
    public String itemId;
    @SerializedName("author_id")
    public String authorId;

    public CommentInputClickObject(String sourcePage, String itemType, String itemId, String authorId) {
        this.sourcePage = sourcePage;
        this.itemType = itemType;
        this.itemId = itemId;
        this.authorId = authorId;
    }
}
