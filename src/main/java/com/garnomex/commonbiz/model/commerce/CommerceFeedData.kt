/*
 * Holds one commerce feed item that Gson fills from JSON. @SerializedName maps snake_case keys
 * onto camelCase properties, and unannotated ones such as title or appleid match their key by
 * name. Keys missing from the JSON leave the defaults: empty strings, -1 for integers and null for
 * lists. Being Serializable, the item can be passed whole together with its nested ImageInfo and
 * VideoInfo, which are Serializable too.
 */
package com.garnomex.commonbiz.model.commerce

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CommerceFeedData : Serializable {
    /**
     * -1 marks an item whose JSON carried no id.
     */
    var id: Long = -1L

    var type: String = ""

    var source: String = ""
    @SerializedName("avatar_url")
    var avatarUrl: String = ""

    @SerializedName("open_url")
    var openUrl: String = ""

    var title: String = ""

    @SerializedName("sub_title")
    var subTitle: String = ""

    @SerializedName("button_text")
    var buttonText: String = ""

    var label: String = ""

    @SerializedName("web_url")
    var webUrl: String = ""

    @SerializedName("web_title")
    var webTitle: String = ""

    @SerializedName("phone_number")
    var phoneNumber: String = ""

    @SerializedName("log_extra")
    var logExtra: String = ""

    var appleid: String = ""

    @SerializedName("download_url")
    var downloadUrl: String = ""

    /**
     * package is a Kotlin keyword, so the property takes another name and keeps the JSON key
     * through the annotation.
     */
    @SerializedName("package")
    var packageName: String = ""

    @SerializedName("form_url")
    var formUrl: String = ""

    /**
     * Form size stays -1 when the JSON does not give it.
     */
    @SerializedName("form_height")
    var formHeight: Int = -1

    @SerializedName("form_width")
    var formWidth: Int = -1

    @SerializedName("lp_slide_type")
    var lpSlideType: Int = -1

    /**
     * Unlike the integer fields, this defaults to 0.0 rather than -1.
     */
    @SerializedName("lp_player_ratio")
    var lpPlayerRatio: Double = 0.0

    @SerializedName("lp_zoom_player")
    var lpZoomPlayer: Int = -1

    /**
     * The JSON key spells "2" where the property name says "To".
     */
    @SerializedName("lp_scroll2page_progress")
    var lpScrollToPageProgress: Int = -1

    /**
     * These tracking lists stay null, not empty, when absent, so callers must null-check before
     * iterating.
     */
    @SerializedName("click_track_url_list")
    var clickTrackUrlList: List<String>? = null

    @SerializedName("play_track_url_list")
    var playTrackUrlList: List<String>? = null

    @SerializedName("track_url_list")
    var trackUrlList: List<String>? = null

    @SerializedName("playover_track_url_list")
    var playOverTrackUrlList: List<String>? = null

    @SerializedName("mma_effective_play_track_url_list")
    var mmaEffectivePlayUrlList: List<String>? = null

    @SerializedName("mma_effective_show_track_url_list")
    var mmaEffectiveShowTrackUrlList: List<String>? = null

    /**
     * Nullable, so an absent value differs from any real number.
     */
    @SerializedName("effective_play_time")
    var effectivePlayTime: Int? = null

    @SerializedName("effective_play_track_url_list")
    var effectivePlayTrackUrlList: List<String>? = null

    @SerializedName("image_list")
    var imageList: List<ImageInfo>? = null

    @SerializedName("video_info")
    var videoInfo: VideoInfo? = null
}
