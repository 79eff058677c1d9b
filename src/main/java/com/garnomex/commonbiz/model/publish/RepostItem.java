/*
 * Holds the ids, content and authors of a pre_ item and an origin_ item, plus its own content
 * field. All fields are public and have no accessors or hot-fix hook.
 */
package com.garnomex.commonbiz.model.publish;

import com.garnomex.commonbiz.model.AtUser;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RepostItem implements Serializable {

    @SerializedName("pre_item_id")
    public String preItemId;

    @SerializedName("pre_content")
    public String preContent;

    @SerializedName("pre_author")
    public AtUser preAuthor;

    @SerializedName("origin_item_id")
    public String originItemId;

    @SerializedName("origin_item_type")
    public String originItemType;

    @SerializedName("origin_author")
    public AtUser originAuthor;

    @SerializedName("content")
    public String content;


}
