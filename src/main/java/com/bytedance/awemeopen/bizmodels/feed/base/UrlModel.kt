/*
 * Gson-mapped description of a remote media resource: a uri, candidate URLs, dimensions, size and
 * hash fields. The constructors build either an empty instance or one from a uri and URL list. The
 * player access key is reached through overridable accessors. Equality and hashing depend only on
 * uri, urlKey and urlList, so two models that differ only in size or hash compare equal.
 */
package com.bytedance.awemeopen.bizmodels.feed.base

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

open class UrlModel {
    @SerializedName("uri")
    var uri: String = ""

    @SerializedName("width")
    var width = 0

    @SerializedName("height")
    var height = 0

    @SerializedName("url_key")
    var urlKey: String? = null

    @SerializedName("data_size")
    var dataSize: Long = 0

    @SerializedName("url_list")
    var urlList: List<String>? = null

    @SerializedName("player_access_key")
    protected var playerAccessKey: String? = null

    @SerializedName("file_hash")
    var fileHash: String = ""

    @SerializedName("file_cs")
    var fileCs: String? = null

    @SerializedName("download_url_list")
    protected var downloadUrlList: List<String>? = null

    @SerializedName("bgimg_url")
    var bgimgUrl: String? = null

    constructor()
    /**
     * A null uri is stored as an empty string, so uri stays non-null.
     */
    constructor(uri: String?, urlList: List<String>?) {
        this.uri = uri ?: ""
        this.urlList = urlList
    }

    open fun getPlayerAccessKeyValue(): String? {
        return playerAccessKey
    }

    open fun setPlayerAccessKeyValue(value: String?) {
        playerAccessKey = value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UrlModel) return false
        if (uri != other.uri) return false
        if (urlKey != other.urlKey) return false
        return if (urlList != other.urlList) false else true
    }

    // Hashes the url key when present, otherwise the uri
    override fun hashCode(): Int {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to uri; equal models share
        // uri and urlKey, so they pick the same string and hash alike.
        val s = if (TextUtils.isEmpty(urlKey)) {
            uri
        } else urlKey
        return (s?.hashCode() ?: 0) * 31 + (urlList?.hashCode() ?: 0)
    }
}
