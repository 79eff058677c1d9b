/*
 * Holds the result of a feed action as mapped by Gson: a status code, a mute flag, how a message
 * is shown (none, toast or dialog) with its text and extra data, and a transcode level.
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.google.gson.annotations.SerializedName

class FeedActionResult {

    companion object {
        const val SHOW_TYPE_NONE = 0
        const val SHOW_TYPE_TOAST = 1
        const val SHOW_TYPE_DIALOG = 2

        const val TRANSCODE_NONE = 0

        /**
         * 低分辨率
         */
        const val TRANSCODE_LOW = 1

        /**
         * 中分辨率
         */
        const val TRANSCODE_MEDIUM = 2

        /**
         * 高分辨率
         */
        const val TRANSCODE_HIGH = 3
    }

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("mute")
    var mute: Boolean = false

    /**
     * Defaults to SHOW_TYPE_DIALOG, so a response without show_type is shown as a dialog.
     */
    @SerializedName("show_type")
    var showType: Int = SHOW_TYPE_DIALOG

    @SerializedName("toast_msg")
    var toastMsg: String = ""

    @SerializedName("extra")
    var extra: String = ""

    /**
     * Defaults to TRANSCODE_HIGH when the field is absent.
     */
    @SerializedName("transcode")
    var transcode: Int = TRANSCODE_HIGH
}
