/*
 * Wraps the item_list array of followed comics, and itemList may be null.
 */
package com.garnomex.commonbiz.model.comic

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MyFollowComicResp: Serializable {
    @SerializedName("item_list")
    val itemList:List<MyFollowComic>? = null
}
