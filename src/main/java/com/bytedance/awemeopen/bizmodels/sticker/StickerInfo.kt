/*
 * Gson-mapped sticker model. Two stickers are equal when they share a positive id or, failing
 * that, when their animated-image URIs are equal.
 */
package com.bytedance.awemeopen.bizmodels.sticker

import android.text.TextUtils
import com.bytedance.awemeopen.bizmodels.feed.ImprIdInfo
import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName

class StickerInfo {
    @SerializedName("id")
    var id: Long = 0

    @SerializedName("animate_url")
    var animateUrl: UrlModel? = null

    @SerializedName("static_url")
    var staticUrl: UrlModel? = null

    @SerializedName("animate_type")
    var animateType: String? = null

    @SerializedName("static_type")
    var staticType: String? = null

    @SerializedName("width")
    var width = 0

    @SerializedName("height")
    var height = 0

    @SerializedName("display_name")
    var displayName: String? = null

    @SerializedName("origin_package_id")
    var originPackageId: Long = 0

    @SerializedName("joker_sticker_id")
    var jokerStickerId: String? = null

    /**
     * <pre>
     * int NORMAL = 1;
     * int ANIMATED = 2;
     * int STATIC = 3;
     * int JOKER_STICKER = 10;
     * </pre>
     */
    @SerializedName("sticker_type")
    var stickerType = 0

    @SerializedName("version")
    var version: String? = null

    @SerializedName("display_name_lang")
    var displayNameLang: HashMap<String, String>? = null

    @SerializedName("log_pb")
    var logPb: ImprIdInfo? = null

    /**
     * Example: ids 5 and 5 are equal at once. Ids 0 and 0 with animate URIs both "a" fall through
     * to the URI check and are equal. If either URI is null the result is false.
     */
    override fun equals(o: Any?): Boolean {
        if (o !is StickerInfo) {
            return false
        }
        // Requiring o.id > 0 means an id of 0 never matches by id, so zero-id stickers depend on
        // the URI alone.
        if (o.id > 0 && o.id == id) {
            return true
        }
        val otherUri = o.animateUrl?.uri
        val uri = animateUrl?.uri
        if (otherUri != null && uri != null) {
            return TextUtils.equals(otherUri, uri)
        }
        return false
    }

    /**
     * The hash is the same for every sticker, since two stickers can be equal by id or by animate URI.
     */
    override fun hashCode(): Int {
        return 0
    }

    /**
     * Values compared against stickerType.
     */
    companion object {
        const val TYPE_NORMAL = 1
        const val TYPE_ANIMATED = 2
        const val TYPE_STATIC = 3
        const val TYPE_JOKER = 10
    }
}
