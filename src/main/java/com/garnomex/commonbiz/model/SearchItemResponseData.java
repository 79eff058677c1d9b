/*
 * Search result holding a list of Feed read from the capitalized "ItemList" key.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchItemResponseData implements Serializable {

    @SerializedName("ItemList")
    public List<Feed> feedList;

}
