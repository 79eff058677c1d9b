/*
 * Holds a video's mute state as mapped by Gson, with an optional description, and gives value
 * equality over both fields.
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.google.gson.annotations.SerializedName

import java.util.Objects

class VideoMuteInfo {

    @SerializedName("is_mute")
    var isMute: Boolean = false

    @SerializedName("mute_desc")
    var muteDesc: String? = null

    override fun toString(): String {
        return "VideoMuteInfo{" +
                "isMute=" + isMute +
                ", muteDesc='" + muteDesc +
                "'}"
    }

    /**
     * Hashes the same two fields that equals compares, so equal objects hash alike; Objects.hash
     * accepts a null muteDesc.
     */
    override fun hashCode(): Int {
        return Objects.hash(isMute, muteDesc)
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        // The is-check also smart-casts obj, so the branch below can read its fields.
        return if (obj !is VideoMuteInfo) {
            false
        } else {
            isMute == obj.isMute &&
                    muteDesc == obj.muteDesc
        }
    }
}
