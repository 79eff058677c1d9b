/*
 * Holds the description of one video as a plain data object that Gson maps to and from JSON
 * through the SerializedName keys and that Java serialization can pass whole. It has no logic, and
 * every field is a freely mutable var.
 */
package com.garnomex.commonbiz.model.bve

import com.garnomex.lib.base.track.entity.LogParams
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BveVideoInfo : Serializable {

    @SerializedName("video_path")
    var videoPath:String?=null

    @SerializedName("video_thumbNailPath")
    var thumbNailPath:String?=null

    @SerializedName("video_duration")
    var videoDuration:Long=0

    @SerializedName("music_duration")
    var musicDuration:Long=0

    @SerializedName("song_url")
    var songUrl:String?=null

    /**
     * The referenced LogParams must itself be Serializable, or Java serialization of an instance
     * with this field set fails.
     */
    @SerializedName("music_log_params")
    var musicLogParams:LogParams?=null

    @SerializedName("video_cut_start")
    var cutStart: Int=0

    @SerializedName("video_cut_end")
    var cutEnd:Int=0

    @SerializedName("video_rotate_degree")
    var rotateDegree:Int=0

    @SerializedName("shoot_duration")
    var shootDuration:Long=0

    @SerializedName("cover_url")
    var coverUrl:String?=null

    @SerializedName("title")
    var title:String?=null

    /**
     * Starts at 1, unlike the other numeric fields, which start at 0, so an object whose ratio is
     * never set keeps 1.
     */
    @SerializedName("video_speed_ratio")
    var speedRatio:Int=1

    @SerializedName("author")
    var author:String?=null

    @SerializedName("id")
    var id:Long=0
}
