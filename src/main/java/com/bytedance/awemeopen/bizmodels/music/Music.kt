/*
 * Gson model of a music track: cover, play and effects URL models, timing, ownership, an optional
 * matched PgcSound and related tracks. Identity is idStr alone, and musicId plays no part in
 * equals or hashCode. withEffectsData sets effectsData and returns the same instance for chaining.
 */
package com.bytedance.awemeopen.bizmodels.music

import android.text.TextUtils
import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName

class Music {
    @SerializedName("id")
    var musicId: Long = 0

    @SerializedName("id_str")
    var idStr: String? = null

    @SerializedName("album")
    var album: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("cover_hd")
    var coverHd: UrlModel? = null

    @SerializedName("cover_large")
    var coverLarge: UrlModel? = null

    @SerializedName("cover_medium")
    var coverMedium: UrlModel? = null

    @SerializedName("cover_thumb")
    var coverThumb: UrlModel? = null

    @SerializedName("play_url")
    var playUrl: UrlModel? = null

    @SerializedName("bodydance_url")
    var bodyDanceUrl: UrlModel? = null

    @SerializedName("author")
    var author: String? = null

    @SerializedName("schema_url")
    var schemaUrl: String? = null

    @SerializedName("matched_pgc_sound")
    var pgcSound: PgcSound? = null

    @SerializedName("is_original")
    var isOriginal: Boolean = false

    @SerializedName("source_platform")
    var sourcePlatform: Int = 0

    @SerializedName("start_time")
    var startTime: Int = 0

    @SerializedName("end_time")
    var endTime: Int = 0

    @SerializedName("duration")
    var duration: Int = 0

    @SerializedName("extra")
    var extra: String? = null;

    @SerializedName("effects_data")
    var effectsData: UrlModel? = null;

    @SerializedName("collect_stat")
    var collectStat: Int = 0;

    @SerializedName("user_count")
    var userCount: Int = 0

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("offline_desc")
    var offlineDesc: String? = null

    var cachedId: String? = null

    @SerializedName("owner_id")
    var ownerId: String? = null

    @SerializedName("owner_nickname")
    var ownerNickname: String? = null

    @SerializedName("audio_track")
    var audioTrack: UrlModel? = null


    /**
     * Starts as an empty mutable list, so a track built in code or parsed without this key can be
     * appended to directly.
     */
    @SerializedName("related_musics")
    var relatedMusics: MutableList<Music> = ArrayList()


    fun withEffectsData(effectsData: UrlModel?): Music {
        this.effectsData = effectsData
        return this
    }

    /**
     * TextUtils.equals treats two nulls as equal, so all tracks lacking idStr compare equal; two
     * tracks with idStr "x" and musicId 5 and 6 also match.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Music) return false
        return TextUtils.equals(other.idStr, this.idStr);
    }

    /**
     * Null idStr hashes to 0, consistent with equals grouping all null-idStr tracks together.
     */
    override fun hashCode(): Int {
        return idStr?.hashCode() ?: 0
    }
}
