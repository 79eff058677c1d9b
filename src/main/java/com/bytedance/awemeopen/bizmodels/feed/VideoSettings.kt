/*
 * Holds per-video permission and display settings as mapped by Gson, with a default for each
 * field.
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.google.gson.annotations.SerializedName

class VideoSettings {
    /**
     * Nullable, so a missing allow_download stays null and is kept apart from an explicit false.
     */
    @SerializedName("allow_download")
    var allowDownload: Boolean? = null

    @SerializedName("share_type")
    var shareType: Int = 0

    @SerializedName("show_progress_bar")
    var showProgressBar: Int = 0

    @SerializedName("draft_progress_bar")
    var draftProgressBar: Int = 0

    @SerializedName("allow_duet")
    var allowDuet: Boolean = false

    @SerializedName("allow_react")
    var allowReact: Boolean = false

    @SerializedName("allow_dynamic_wallpaper")
    var allowDynamicWallpaper: Boolean = false

    @SerializedName("prevent_download_type")
    var preventDownloadType: Int = 0

    /**
     * Defaults to 1, while the other Int fields default to 0.
     */
    @SerializedName("timer_status")
    var timerStatus: Int = 1

    /**
     * The only Boolean here that defaults to true.
     */
    @SerializedName("allow_music")
    var allowMusic: Boolean = true
}
