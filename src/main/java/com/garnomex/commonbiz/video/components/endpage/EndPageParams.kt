/*
 * Holds the text the related-video layer shows for the next item, kept as a child of the player's
 * VideoParams. fromVideoParams returns that child, or a fresh instance whose fields are all empty
 * strings, so readers never see null. Every field is a String, including playCount and duration,
 * and the layer converts them itself. isPlayable decides whether the layer binds them at all.
 */
package com.garnomex.commonbiz.video.components.endpage

import android.text.TextUtils
import com.garnomex.lib.videocore.params.VideoParams
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class EndPageParams : VideoParams.ChildParams {

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun fromVideoParams(videoParams: VideoParams): EndPageParams {
            val result = PatchProxy.proxy(arrayOf<Any?>(videoParams), this, quickRedirect, false, 21226)
            if (result.isSupported) {
                return result.result as EndPageParams
            }
            // The fallback instance is built here and is not handed to videoParams by this method.
            return videoParams.getChildParam(EndPageParams::class.java) ?: EndPageParams()
        }
    }

    /**
     * All the setters share the proxy guard; when it reports isSupported the assignment is skipped
     * and the old value stays.
     */
    var coverUrl: String = ""
        get() = field
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, quickRedirect, false, 21230).isSupported) {
                return
            }
            field = value
        }
    var title: String = ""
        get() = field
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, quickRedirect, false, 21228).isSupported) {
                return
            }
            field = value
        }
    /**
     * Raw count text, which the layer formats.
     */
    var playCount: String = ""
        get() = field
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, quickRedirect, false, 21229).isSupported) {
                return
            }
            field = value
        }

    /**
     * Holds seconds as decimal text. RelatedVideoLayer multiplies the value by 1000 and ignores
     * text that fails to parse.
     */
    var duration: String = ""
        get() = field
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, quickRedirect, false, 21233).isSupported) {
                return
            }
            field = value
        }

    var itemId: String = ""
        get() = field
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, quickRedirect, false, 21231).isSupported) {
                return
            }
            field = value
        }
    var itemType: String = ""
        get() = field
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, quickRedirect, false, 21232).isSupported) {
                return
            }
            field = value
        }

    fun isPlayable(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 21234)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Requires only a non-empty itemType and title; itemId, coverUrl and the other fields are
        // not checked. For example, title "A", itemType "1" and itemId "" still counts as
        // playable.
        return if (!TextUtils.isEmpty(itemType) && !TextUtils.isEmpty(title)) true else false
    }

}
