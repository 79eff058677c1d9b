/*
 * Holds the item id, gid, type and editor info of a result; the editor_info key maps to editInfo.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadResult implements Serializable{

    @SerializedName("item_id")
    public String itemId;

    @SerializedName("gid")
    public String gid;

    @SerializedName("type")
    public String type;

    @SerializedName("editor_info")
    public String editInfo;
}
