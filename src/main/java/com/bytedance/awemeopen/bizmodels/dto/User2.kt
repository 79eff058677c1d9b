/*
 * Models one user profile that Gson fills from JSON through the serialized names, keeping the
 * declared defaults for absent keys. Beside the raw fields sit small helpers that turn stored ints
 * and booleans into flags and compare token expiry seconds with the clock. copy and clone make a
 * shallow field copy, so nested objects and the followers list stay shared with the source. equals
 * compares a fixed set of identity, count and text fields, and hashCode mixes a subset of those
 * same fields, so equal users always hash alike.
 */
package com.bytedance.awemeopen.bizmodels.dto

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName

class User2 : Cloneable {
    @SerializedName("uid")
    var uid = ""

    @SerializedName("sec_uid")
    var secUid = ""

    @SerializedName("short_id")
    var shortId = ""

    @SerializedName("nickname")
    var nickname = ""

    @SerializedName("gender")
    var gender = 0

    @SerializedName("signature")
    var signature = ""

    @SerializedName("birthday")
    var birthday: String? = null

    @SerializedName("avatar_larger")
    var avatarLarger: UrlModel? = null

    @SerializedName("avatar_thumb")
    var avatarThumb: UrlModel? = null

    @SerializedName("avatar_medium")
    var avatarMedium: UrlModel? = null

    @SerializedName("third_name")
    var thirdName: String? = null

    @SerializedName("hide_search")
    var hideSearch:Boolean = false

    @SerializedName("verification_type")
    var verificationType:Int = 0

    /**
     * Has no SerializedName, so under Gson's default naming it reads the key authorityLevel;
     * equals and hashCode both include it.
     */
    var authorityLevel:Int = 0

    @SerializedName("location")
    var location: String? = null

    @SerializedName("country")
    var country: String? = null

    @SerializedName("province")
    var province: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("district")
    var district: String? = null

    @SerializedName("weibo_verify")
    var weiboVerify: String? = null

    @SerializedName("custom_verify")
    var customVerify: String? = null

    @SerializedName("bind_phone")
    var bindPhone: String? = null

    @SerializedName("create_time")
    var createTime: Long = 0L

    @SerializedName("need_recommend")
    var needRecommend:Int = 0

    @SerializedName("authority_status")
    var authorityStatus: Long = 0L

    @SerializedName("verify_info")
    var verifyInfo:String? = null

    /**
     * Gson fills this from either listed key; if both appear in one object, the one read last
     * wins.
     */
    @SerializedName(value = "is_verified", alternate = ["is_verified'"])
    var isVerified:Boolean = false

    @SerializedName("allowStatus")
    var allowStatus:Int = 0

    @SerializedName("follow_status")
    var followStatus:Int = 0

    @SerializedName("aweme_count")
    var awemeCount:Int = 0

    @SerializedName("following_count")
    var followingCount:Int = 0

    @SerializedName("follower_status")
    var followerStatus:Int = 0

    @SerializedName("secret")
    var secret:Int = 0

    @SerializedName("show_gender_strategy")
    var showGenderStrategy:Int = 0

    @SerializedName("relation_label")
    var relationLabel: String? = null

    @SerializedName("birthday_hide_level")
    var birthdayHideLevel:Int = 0

    @SerializedName("fan_count")
    var fanCount:Int = 0

    @SerializedName("total_favorited")
    var totalFavorited: Long = 0L

    @SerializedName("favoriting_count")
    var favoritingCount:Int = 0

    @SerializedName("show_favorite_list")
    var showFavoriteList:Boolean = false

    /**
     * Read-only alias of showFavoriteList with no backing field of its own.
     */
    val isShowFavoriteList get() = showFavoriteList

    @SerializedName("has_activity_medal")
    var hasActivityMedal:Boolean = false

    @SerializedName("story_count")
    var storyCount:Int = 0

    @SerializedName("story_open")
    var storyOpen:Boolean = false

    @SerializedName("registerStatus")
    var registerStatus:Int = 0

    @SerializedName("room_id")
    var roomId: Long = 0L

    @SerializedName("live_verify")
    var liveVerify:Int = 0

    @SerializedName("rid")
    var rid: String? = null

    @SerializedName("recommend_reason")
    var recommendReason: String? = null

    @SerializedName("school_name")
    var schoolName: String? = null

    @SerializedName("school_poi_id")
    var schoolPoiId: String? = null

    @SerializedName("school_type")
    var schoolType:Int = 0

    @SerializedName("is_block")
    var isBlock:Boolean = false

    @SerializedName("with_commerce_entry")
    var withCommerceEntry:Boolean = false

    @SerializedName("star_use_new_download")
    var starUseNewDownload:Boolean = false

    @SerializedName("enterprise_verify_reason")
    var enterpriseVerifyReason: String? = null

    @SerializedName("unique_id")
    var uniqueId: String? = null

    @SerializedName("room_data")
    var roomData: String? = null

    @SerializedName("is_ad_fake")
    var isAdFake:Boolean = false

    @SerializedName("has_youtube_token")
    var hasYoutubeToken:Boolean = false

    @SerializedName("youtube_expire_time")
    var youtubeExpireTime: Long = 0L

    @SerializedName("mplatform_followers_count")
    var mplatformFollowersCount:Int = 0

    @SerializedName("followers_detail")
    var followersDetail: List<AppInfo2>? = null

    @SerializedName("hide_location")
    var hideLocation:Boolean = false

    @SerializedName("sync_to_toutiao")
    var syncToToutiao:Int = 0

    /**
     * Private, so callers reach it only through isIsGovMediaVipFlag, getIsGovMediaVip or
     * setIsGovMediaVip, which all read or write this one field.
     */
    @SerializedName("is_gov_media_vip")
    private var isGovMediaVip:Boolean = false

    @SerializedName("account_region")
    var accountRegion:String? = null

    @SerializedName("commerce_user_level")
    var commerceUserLevel:Int = 0

    @SerializedName("pay_grade")
    var payGrade: PayGrade? = null

    @SerializedName("has_twitter_token")
    var hasTwitterToken:Boolean = false

    @SerializedName("tw_expire_time")
    var twExpireTime: Long = 0L

    @SerializedName("has_facebook_token")
    var hasFacebookToken:Boolean = false

    @SerializedName("fb_expire_time")
    var fbExpireTime: Long = 0L

    @SerializedName("weibo_name")
    var weiboName: String? = null

    @SerializedName("is_binded_weibo")
    var isBindedWeibo:Boolean = false

    @SerializedName("weibo_url")
    var weiboUrl: String? = null

    @SerializedName("weibo_schema")
    var weiboSchema: String? = null

    @SerializedName("shield_follow_notice")
    var shieldFollowNotice:Int = 0

    @SerializedName("shield_digg_notice")
    var shieldDiggNotice:Int = 0

    @SerializedName("shield_comment_notice")
    var shieldCommentNotice:Int = 0

    var isIsGovMediaVipFlag: Boolean
        get() = isGovMediaVip
        set(isGovMediaVipFlag) {
            isGovMediaVip = isGovMediaVipFlag
        }
    fun getIsGovMediaVip():Boolean = isGovMediaVip
    /**
     * Writes through the isIsGovMediaVipFlag setter rather than the field, so any logic added to
     * that setter also runs here.
     */
    fun setIsGovMediaVip(isGovMediaVip:Boolean) {
        isIsGovMediaVipFlag = isGovMediaVip
    }

    /**
     * True only when the stored int is exactly 1; for example 0 or 2 both give false.
     */
    fun getSyncToToutiaoFlag()= syncToToutiao == 1
    /**
     * Stores the raw int unchanged, so passing 2 makes getSyncToToutiaoFlag return false.
     */
    fun setSyncToToutiaoFlag(syncToToutiao:Int) {
        this.syncToToutiao = syncToToutiao
    }


    fun getIsActivityMedalFlag()= hasActivityMedal

    fun getIsWithCommerceEntryFlag()= withCommerceEntry

    @SerializedName("is_blocked")
    var isBlocked:Boolean = false

    /**
     * Carries no SerializedName, unlike isBlock and isBlocked, so under Gson's default naming it
     * maps to its own field name; equals and hashCode ignore it.
     */
    var isLocallyBlocked =false

    @SerializedName("constellation")
    var constellation:Int = 0

    fun getIsSearchHiddenFlag()= hideSearch

    /**
     * Builds the key by plain concatenation with no separator, for example uid 42 gives live42.
     */
    fun getLiveRoomKey()= "live" + uid

    /**
     * Zero counts as no room; any other value, negative included, counts as present.
     */
    fun getHasRoomId()= roomId != 0L
    /**
     * Assigns the same field as the roomId property setter.
     */
    fun setRoomIdAlt(roomId: Long) {
        this.roomId = roomId;
    }

    fun getIsStoryOpenFlag()= storyOpen

    fun isStarUseNewDownloadFlag()= starUseNewDownload

    fun isHasYoutubeTokenFlag()= hasYoutubeToken

    /**
     * The Youtube, Facebook and Twitter checks all pass their stored seconds to isExpired; with
     * the default 0 each reports expired, since the clock is past zero.
     */
    fun isYoutubeExpired()= isExpired(youtubeExpireTime)

    fun isHasFacebookTokenFlag()= hasFacebookToken

    fun isFbExpired()= isExpired(fbExpireTime)

    fun isTwExpired()= isExpired(twExpireTime)

    fun isHasTwitterTokenFlag()= hasTwitterToken

    /**
     * Accepts only followerStatus 1 or 2, the same numbers as StatusTypes MUTUAL and FOLLOWING,
     * though it compares raw ints; 0, 3 or any other value gives false.
     */
    fun isFollowerStatusValid(): Boolean{
        val followerStatus:Int = followerStatus
        return followerStatus == 1 || followerStatus == 2
    }
    /**
     * True only for exactly 1; any other stored value gives false.
     */
    fun isSecret()= secret == 1

    // expireTime is in seconds
    private fun isExpired(expireTime: Long): Boolean{
        // Millis are truncated to whole seconds before the strictly-greater test, so a token stays
        // valid during its expiry second; for example at 5999 ms, expireTime 5 gives 0 and is not
        // expired, while 4 gives 1 and is.
        return System.currentTimeMillis() / 1000 - expireTime > 0L
    }

    /**
     * Delegates to copy, so both return the same kind of shallow copy.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return copy()
    }

    @Throws(CloneNotSupportedException::class)
    fun copy():User2{
        return super.clone() as User2
    }

    /**
     * An instance of any subclass is unequal because javaClass must match exactly. Fields left
     * out, such as followerStatus, secret, roomId, payGrade and the token fields, do not affect
     * equality, so users differing only there compare equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (javaClass != o?.javaClass) return false
        val that = o as User2
        if (this.gender != that.gender) return false
        if (this.isVerified != that.isVerified) return false
        if (this.allowStatus != that.allowStatus) return false
        if (this.followStatus != that.followStatus) return false
        if (this.awemeCount != that.awemeCount) return false
        if (this.followingCount != that.followingCount) return false
        if (this.fanCount != that.fanCount) return false
        if (this.totalFavorited != that.totalFavorited) return false
        if (this.favoritingCount != that.favoritingCount) return false
        if (this.registerStatus != that.registerStatus) return false
        if (this.hideSearch != that.hideSearch) return false
        if (this.authorityLevel != that.authorityLevel) return false
        if (this.constellation != that.constellation) return false
        if (this.needRecommend != that.needRecommend) return false
        if (this.hideLocation != that.hideLocation) return false
        if (this.uid != that.uid) return false
        if (this.secUid != that.secUid) return false
        if (this.shortId != that.shortId) return false
        if (this.nickname != that.nickname) return false
        if (this.signature != that.signature) return false
        if (this.birthday != that.birthday) return false
        // Avatars compare through UrlModel's own equals via !=, so two separate models match only
        // as far as UrlModel defines equality.
        if (this.avatarLarger != that.avatarLarger) return false
        if (this.avatarThumb != that.avatarThumb) return false
        if (this.avatarMedium != that.avatarMedium) return false
        if (this.thirdName != that.thirdName) return false
        if (this.location != that.location) return false
        if (this.weiboVerify != that.weiboVerify) return false
        if (this.customVerify != that.customVerify) return false
        if (this.uniqueId != that.uniqueId) return false
        if (this.createTime != that.createTime) return false
        if (this.starUseNewDownload != that.starUseNewDownload) return false
        return if (this.bindPhone != that.bindPhone) false else true
    }

    /**
     * Mixes fields with the multiply-by-31 scheme, and nullable fields add 0 when null.
     * totalFavorited and starUseNewDownload take part in equals but not here, so users differing
     * only in them get the same hash while equal users still always hash alike.
     */
    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + secUid.hashCode()
        result = 31 * result + shortId.hashCode()
        result = 31 * result + nickname.hashCode()
        result = 31 * result + gender
        result = 31 * result + signature.hashCode()
        result = 31 * result + (birthday?.hashCode() ?: 0)
        result = 31 * result + (avatarLarger?.hashCode() ?: 0)
        result = 31 * result + (avatarThumb?.hashCode() ?: 0)
        result = 31 * result + (avatarMedium?.hashCode() ?: 0)
        // Booleans contribute 1 or 0.
        result = 31 * result + if (isVerified) 1 else 0
        result = 31 * result + allowStatus
        result = 31 * result + followStatus
        result = 31 * result + awemeCount
        result = 31 * result + followingCount
        result = 31 * result + fanCount
        result = 31 * result + favoritingCount
        result = 31 * result + registerStatus
        result = 31 * result + (thirdName?.hashCode() ?: 0)
        result = 31 * result + if (hideSearch) 1 else 0
        result = 31 * result + authorityLevel
        result = 31 * result + constellation
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (weiboVerify?.hashCode() ?: 0)
        result = 31 * result + (customVerify?.hashCode() ?: 0)
        result = 31 * result + (uniqueId?.hashCode() ?: 0)
        result = 31 * result + (bindPhone?.hashCode() ?: 0)
        // Long.hashCode folds the high and low 32 bits together by xor.
        result = 31 * result + createTime.hashCode()
        result = 31 * result + needRecommend
        result = 31 * result + if (hideLocation) 1 else 0
        return result
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Has an empty body; calling it does nothing beyond making the JVM load and initialize
         * User2 if that has not happened yet.
         */
        @JvmStatic
        fun ensureLoaded() {}

        /**
         * SOURCE retention keeps this annotation out of compiled classes; its OFF and ON constants
         * remain usable as plain ints.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class Policy {
            companion object {
                const val OFF = 0
                const val ON = 1
            }
        }
    }

    /**
     * Holds only the constants 1 and 2; no member of this class refers to them.
     */
    interface VisibilityTypes {
        companion object {
            const val VISIBLE = 1
            const val HIDDEN = 2
        }
    }

    /**
     * Four plain int constants from 0 to 3; isFollowerStatusValid compares raw numbers and does
     * not refer to them.
     */
    interface StatusTypes {
        companion object {
            const val NONE = 0
            const val MUTUAL = 1
            const val FOLLOWING = 2
            const val FAN = 3
        }
    }
}
