/*
 * Collects clicked item strings under click_items in a CopyOnWriteArrayList, so adding and
 * iterating at the same time never throws.
 */
package com.garnomex.commonbiz.model.feed

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList

class FeedInstantLog : Serializable {
    @SerializedName("click_items")
    val clickItems: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
}
