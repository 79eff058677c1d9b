/*
 * Builds a LogObject that carries hashtag id and name lists under the hashtag_id_list and
 * hashtag_name_list keys. Both builders change this instance and return it, so calls can be
 * chained. Each builder first lets PatchProxy.proxy return its own LogObject when isSupported is
 * set.
 */
package com.garnomex.commonbiz.model

import com.garnomex.lib.base.track.LogObject
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName

class TagInfoLogObject : LogObject {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    @SerializedName("hashtag_id_list")
    var hashtagId: List<String>? = null

    @SerializedName("hashtag_name_list")
    var hashtagName: List<String>? = null


    fun buildWithTagDetail(tagDetails: List<TagDetail>?): LogObject {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(tagDetails), this,
                changeQuickRedirect, false, 19864)
        if (result.isSupported) return result.result as LogObject
        // A null tagDetails sets both lists to null, and an empty one gives two empty lists. Both
        // lists follow the input order, so index i holds the same tag's name and id.
        hashtagName = tagDetails?.map { it.tag_name }
        hashtagId = tagDetails?.map { it.tag_id }
        return this
    }

    fun buildWithFollowTag(followTags: List<FollowTag>?): LogObject {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(followTags), this,
                changeQuickRedirect, false, 19865)
        if (result.isSupported) return result.result as LogObject
        // Only hashtagName changes here; hashtagId keeps whatever an earlier call left in it.
        hashtagName = followTags?.map { it.tag_name }
        return this
    }
}
