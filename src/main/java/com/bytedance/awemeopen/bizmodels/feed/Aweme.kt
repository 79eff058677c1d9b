/*
 * Models one feed item that Gson fills from snake_case JSON keys; the @Transient fields hold only
 * in-memory display state and are skipped by Gson. Several getters derive a value lazily and cache
 * it on the object: misc info parsed from a JSON string, POI info and shopping cards parsed from
 * the anchor's extra JSON, and a default group source built from the item type and video shape.
 * copyAweme builds a new item from a subset of fields. copyFrom merges a fresh server copy into an
 * existing item. Equality depends on the id and the digg flag, while hashing uses the id alone.
 */
package com.bytedance.awemeopen.bizmodels.feed

import android.text.TextUtils
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.bizmodels.feed.anchor.AnchorInfo
import com.bytedance.awemeopen.bizmodels.feed.anchor.AnchorItem
import com.bytedance.awemeopen.bizmodels.feed.anchor.AnchorStruct
import com.bytedance.awemeopen.bizmodels.feed.base.TextHolder
import com.bytedance.awemeopen.bizmodels.feed.raw.RawDataStruct
import com.bytedance.awemeopen.bizmodels.feed.mix.MixStruct
import com.bytedance.awemeopen.bizmodels.feed.poi.PoiInfo
import com.bytedance.awemeopen.bizmodels.feed.poi.PoiPatchStruct
import com.bytedance.awemeopen.bizmodels.feed.c.ShareInfo
import com.bytedance.awemeopen.bizmodels.feed.shopping.card.ShoppingCardInfo
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter
import com.bytedance.awemeopen.bizmodels.feed.video.TextExtraStruct
import com.bytedance.awemeopen.bizmodels.music.Music
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference
import java.util.ArrayList

class Aweme : TextHolder, Cloneable {
    companion object Factory {
        /**
         * Only the id is set, as its decimal string; every other field keeps its default.
         */
        fun createAweme(awemeId: Long): Aweme {
            val aweme = Aweme()
            aweme.awemeId = awemeId.toString()
            return aweme
        }
    }

    @SerializedName("aweme_id")
    var awemeId: String = ""
    @SerializedName("group_id")
    var groupId: String = ""

    @SerializedName("desc")
    var desc: String = ""

    @SerializedName("duration")
    var duration: Int = 0

    @SerializedName("create_time")
    var createTime: Long = 0

    @SerializedName("author")
    var author: User2? = null

    @SerializedName("music")
    var music: Music? = null

    @SerializedName("cha_list")
    var challengeList: List<Challenge>? = null

    @SerializedName("is_hash_tag")
    private var isHashTag: Int = 0

    @SerializedName("video")
    var video: Video? = null

    @SerializedName("images")
    var images: List<ImageUrlStruct>? = null

    @SerializedName("is_story")
    var isStory: Boolean = false

    @SerializedName("user_digged")
    var userDigged: Int = 0

    @SerializedName("statistics")
    var statistics: AwemeStatistics? = null

    @SerializedName("status")
    var status: AwemeStatistics2? = null

    @SerializedName("video_control")
    var videoControl: VideoSettings? = null

    @SerializedName("geofencing_regions")
    var geofencingRegions: List<String>? = null

    @SerializedName("hybrid_label")
    var hybridLabels: List<AwemeHybridLabelModel>? = null

    @SerializedName("video_labels")
    var videoLabels: List<VideoLabel>? = null

    @SerializedName("misc_info")
    var miscInfo: String? = null

    @SerializedName("item_comment_settings")
    var itemCommentSettings: Int = 0

    @SerializedName("share_url")
    var shareUrl: String = ""

    @SerializedName("can_play")
    var canPlay: Boolean = true

    @SerializedName("aweme_type")
    var awemeType: Int = -1

    @SerializedName("aweme_acl")
    var acl: AwemeAcl? = null

    @Transient
    private var parsedMiscInfo: MiscInfoStruct? = null

    @SerializedName("music_display_mapping_title")
    var musicDisplayMappingTitle: String? = null

    @SerializedName("is_meteor")
    var meteorType: Int = 0

    @SerializedName("anchor")
    var anchor: AnchorStruct? = null

    @SerializedName("anchors")
    var anchors: List<AnchorInfo>? = null

    @SerializedName("anchor_info")
    var anchorInfo: AnchorItem? = null
        set(anchorItem) {
            field = anchorItem
            // Clearing the cached POI makes getPoiInfoResolved reparse from the new anchor. The
            // shopping card cache is not touched here.
            parsedPoiInfo = null
        }

    // When set, the POI info is parsed from the anchor instead of taken from poi_info
    var preferParsedPoi = true

    private var parsedPoiInfo: PoiInfo? = null


    @SerializedName("poi_info")
    private var poiInfo: PoiInfo? = null

    @SerializedName("poi_patch_info")
    var poiPatchInfo: PoiPatchStruct? = null

    @SerializedName("raw_ad_data")
    var rawAdData: String? = null

    @Transient
    private var shoppingCards: ArrayList<ShoppingCardInfo>? = null

    @SerializedName("share_info")
    var shareInfo: ShareInfo? = null

    @SerializedName("video_text")
    var videoText: List<VideoText>? = null

    @SerializedName("is_ads")
    var isAds: Boolean = false

    @SerializedName("risk_infos")
    var riskInfos: RiskInfo? = null

    @SerializedName("cmt_swt")
    var commentSwitch: Boolean = false

    /** The comment sheet's name for the switch that closes an item's comments. */
    val isCommentDisabled get() = commentSwitch

    @SerializedName("title")
    var title: String? = null

    @SerializedName("text_extra")
    var textExtra: List<TextExtraStruct>? = null

    @SerializedName("is_vr")
    var isVr: Boolean = false
        set(value) {
            // Gson sets the backing field by reflection, so a deserialized is_vr skips this
            // setter. Only explicit assignments push the flag into both play addresses, and
            // nothing happens while video is null.
            field = value
            video?.let {
                setPlayAddrVr(it.getPlayAddrH264(), value)
                setPlayAddrVr(it.getPlayAddrH265(), value)
            }
        }

    @SerializedName("collect_stat")
    var collectStat: Int = 0

    override var text: String? = null

    @SerializedName("is_familiar")
    var isFamiliar = false

    @SerializedName("cell_room")
    private var cellRoom: RawDataStruct? = null

    @Transient
    private var ellipsizedDescRef: WeakReference<CharSequence>? = null

    @Transient
    private var processedDescRef: WeakReference<CharSequence>? = null

    @Transient
    var descSpan: CharSequence? = null

    @Transient
    var processedFlag = 0

    // Falls back to descSpan while no display text is set
    @Transient
    var displayDesc: CharSequence? = null
        get() = if (TextUtils.isEmpty(field)) descSpan else field

    @SerializedName("desc_language")
    var descLanguage: String? = null
        private set

    private var awemeMode = 0

    @SerializedName("log_pb")
    var logPb: ImprIdWrapper? = null

    @SerializedName("mix_info")
    var mixInfo: MixStruct? = null

    @SerializedName("extra")
    private var extra: AoGroupSource? = null

    var localType = -1

    fun setPoiInfo(poiInfo: PoiInfo?) {
        this.poiInfo = poiInfo
    }

    fun isMeteor(): Boolean {
        return meteorType == 1
    }

    fun getCellRoom(): RawDataStruct? {
        // The current text is written into the cell room on every call, so callers see the latest
        // text rather than the one present at parse time.
        cellRoom?.text = text
        return cellRoom
    }

    fun getParsedMiscInfo(): MiscInfoStruct {
        // Parsed once; after that the cached struct is returned, so later changes to miscInfo are
        // not picked up.
        val info = parsedMiscInfo ?: MiscInfoStruct.parseMiscInfo(miscInfo)
        parsedMiscInfo = info
        return info
    }

    /** The mix feed's name for the id. */
    fun aid() = awemeId

    fun isHashTagged(): Boolean {
        return isHashTag == 1
    }

    fun isDigged(): Boolean {
        return userDigged == 1
    }

    fun setDigged(digged: Boolean) {
        userDigged = if (digged) 1 else 0
    }

    fun isCollected(): Boolean {
        return collectStat == 1
    }

    fun setAwemeMode(awemeMode: Int) {
        this.awemeMode = awemeMode
    }

    /**
     * awemeMode changes only through setAwemeMode; TYPE_NONE or any other value makes all three
     * mode checks false.
     */
    fun isModeOne(): Boolean {
        return awemeMode == AwemeType.TYPE_ONE
    }

    fun isModeTwo(): Boolean {
        return awemeMode == AwemeType.TYPE_TWO
    }

    fun isModeThree(): Boolean {
        return awemeMode == AwemeType.TYPE_THREE
    }

    fun getEllipsizedDesc(): CharSequence {
        // The garbage collector may clear the weak reference at any time. In that case, or when
        // the text is empty, the plain desc is returned, so callers never get null.
        val seq = ellipsizedDescRef?.get()
        return if (seq.isNullOrEmpty()) {
            desc
        } else {
            seq
        }
    }

    fun setEllipsizedDesc(ellipsizedDesc: CharSequence?) {
        ellipsizedDescRef =
            if (ellipsizedDesc == null) null else WeakReference(ellipsizedDesc)
    }

    fun getProcessedDesc(): CharSequence {
        // Uses the same fallback to desc as getEllipsizedDesc when the reference is cleared or the
        // text is empty.
        val seq = processedDescRef?.get()
        return if (seq.isNullOrEmpty()) {
            desc
        } else {
            seq
        }
    }

    fun setProcessedDesc(processedDesc: CharSequence) {
        processedDescRef =
            WeakReference(processedDesc)
    }


    /**
     * poi is not empty
     */
    fun hasPoiText(): Boolean {
        // A null POI and a null or empty name all give false.
        return getPoiInfoResolved()?.poiName?.isNotEmpty() == true
    }

    fun getPoiInfoResolved(): PoiInfo? {
        // With the flag off, the poi_info field is returned as is. With it on, which is the
        // default, poi_info is ignored entirely.
        if (!preferParsedPoi) {
            return poiInfo
        }
        if (parsedPoiInfo != null) {
            return parsedPoiInfo
        }
        // Only an anchor of type 2 carries POI JSON in extra. A parse failure or any other anchor
        // leaves the cache null, so the check runs again on the next call.
        val anchor = anchorInfo
        if (anchor != null && anchor.type == 2) {
            val content = anchor.extra
            if (!content.isNullOrEmpty()) {
                try {
                    parsedPoiInfo = Gson().fromJson(content, PoiInfo::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return parsedPoiInfo
    }

    fun getShoppingCards(): ArrayList<ShoppingCardInfo> {
        if (shoppingCards != null) {
            return shoppingCards!!
        }
        val anchorItem = anchorInfo
        // Types 3 and 20002 hold a shopping card list as JSON in extra. ShoppingCardListToken
        // supplies the generic list type that Gson needs.
        if ((anchorItem != null) && ((anchorItem.type == 3)
                    || (anchorItem.type == 20002))
        ) {
            val text = anchorItem.extra
            if (!TextUtils.isEmpty(text)) {
                try {
                    shoppingCards = Gson().fromJson(text, ShoppingCardListToken().type)
                } catch (ignore: Exception) {
                    ignore.printStackTrace()
                }
            }
        }
        // The result is cached whatever the outcome, an empty list included, so a later anchorInfo
        // change does not refresh the cards.
        if (shoppingCards == null) {
            shoppingCards = ArrayList()
        }
        return shoppingCards!!
    }


    fun getExtra(): AoGroupSource {
        // The default is built and stored on the first call when the JSON had no extra, so its
        // group id reflects the video as it was at that moment.
        return if (extra != null) {
            extra!!
        } else {
            createDefaultExtra().also {
                extra = it
            }
        }
    }

    fun getStarAtlasExtra() = getExtra()

    private fun createDefaultExtra(): AoGroupSource {
        val source = AoGroupSource()
        // group source id: 473 for filtered items, 450 for landscape video, 449 otherwise
        val type = if (AwemeFilter.isType2Or68(this)) {
            473
        } else if (video != null && video!!.getWidth() > video!!.getHeight()) {
            450
        } else {
            449
        }
        source.setGroupFromId(type)
        return source
    }

    /**
     * These status getters fall back to 0, false or an empty string when status or its notice is
     * null.
     */
    fun getStatusCode(): Int {
        return status?.getCode() ?: 0
    }

    fun isStatusPrivate(): Boolean {
        return status?.isPrivate() ?: false
    }

    fun getStatusTitle(): String {
        return status?.getNotice()?.getTitle() ?: ""
    }

    fun isStatusOffline(): Boolean {
        return status?.isOffline() ?: false
    }

    fun getStatusDescription(): String {
        return status?.getDescription() ?: ""
    }

    fun getStatusSubtitle(): String {
        return status?.getNotice()?.getSubtitle() ?: ""
    }

    fun isLiveStatus(): Boolean {
        return status?.isLive() ?: false
    }

    fun hasStatusFlag(): Boolean {
        return status?.hasFlag() ?: false
    }

    fun getMiscStruct(): BoundingBox? {
        return getParsedMiscInfo().parseOcrLocation()
    }

    public override fun clone(): Any {
        return copyAweme()
    }

    fun copyAweme(): Aweme {
        // Only the fields assigned below are carried over; author, music, anchors and the rest
        // keep their defaults. Statistics and status are deep copied, while video, lists and other
        // objects are shared with the source.
        val aweme = Aweme()
        aweme.awemeId = awemeId
        aweme.desc = desc
        aweme.createTime = createTime
        aweme.video = video
        aweme.shareUrl = shareUrl
        aweme.userDigged = userDigged

        aweme.statistics = statistics?.deepCopy()
        aweme.status = status?.deepCopy()
        aweme.videoControl = videoControl
        aweme.videoText = videoText

        aweme.commentSwitch = commentSwitch

        aweme.title = title
        aweme.localType = localType
        aweme.text = text
        aweme.awemeMode = awemeMode
        aweme.geofencingRegions = geofencingRegions
        // isVr is assigned after video, so its setter pushes the flag into the shared video's play
        // addresses.
        aweme.isVr = isVr

        aweme.collectStat = collectStat
        aweme.isAds = isAds
        aweme.riskInfos = riskInfos
        aweme.itemCommentSettings = itemCommentSettings
        aweme.acl = acl


        return aweme
    }

    private fun setPlayAddrVr(playAddr: PlayAddr?, vr: Boolean) {
        playAddr?.setVr(vr)
    }

    override fun toString(): String {
        return ("Aweme{"
                + "aid='" + awemeId + '\''
                + ", desc='" + desc + '\''
                + ", createTime=" + createTime
                + ", video=" + video
                + ", shareUrl='" + shareUrl + '\''
                + ", userDigg=" + userDigged
                + ", statistics=" + statistics
                + ", status=" + status
                + ", cmtSwt=" + commentSwitch
                + '}')
    }

    fun copyFrom(aweme: Aweme?) {
        // A null source leaves this item unchanged.
        if (aweme == null) {
            return
        }
        // The id and share URL are replaced only by non-empty values, and createTime only by a
        // non-zero one, so a partial update keeps known values. desc is non-null, so the source's
        // desc is always taken, even when empty.
        awemeId = if (TextUtils.isEmpty(aweme.awemeId)) awemeId else aweme.awemeId
        desc = aweme.desc ?: desc
        createTime = if (aweme.createTime == 0L) createTime else aweme.createTime
        shareUrl = if (TextUtils.isEmpty(aweme.shareUrl)) shareUrl else aweme.shareUrl
        // userDigged, statistics, riskInfos, videoText, acl and the flags are overwritten
        // unconditionally, so a null in the source clears the local value.
        userDigged = aweme.userDigged
        statistics = aweme.statistics
        // status, video, videoControl, title and geofencingRegions keep their local value when the
        // source has null.
        status = if (aweme.status != null) aweme.status else status
        video = if (aweme.video != null) aweme.video else video
        isAds = aweme.isAds
        riskInfos = aweme.riskInfos
        itemCommentSettings = aweme.itemCommentSettings
        videoText = aweme.videoText


        commentSwitch = aweme.commentSwitch

        videoControl = if (aweme.videoControl != null) aweme.videoControl else videoControl

        title = if (aweme.title != null) aweme.title else title
        if (aweme.geofencingRegions != null) {
            geofencingRegions = aweme.geofencingRegions
        }
        canPlay = aweme.canPlay


        acl = aweme.acl
    }

    override fun hashCode(): Int {
        // Hashing by id alone stays consistent with equals, because equal items always share an
        // id.
        return awemeId.hashCode()
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Aweme) return false

        // Two items with the same id but different digg state are unequal yet hash alike. Because
        // userDigged is mutable, toggling it changes the equality of an item already held in a set
        // or used as a map key.
        return android.text.TextUtils.equals(awemeId, other.awemeId)
                && userDigged == other.userDigged
    }

    interface AwemeType {
        companion object {
            const val TYPE_NONE: Int = 0
            const val TYPE_ONE: Int = 1
            const val TYPE_TWO: Int = 2
            const val TYPE_THREE: Int = 3
        }
    }

    class ShoppingCardListToken : TypeToken<ArrayList<ShoppingCardInfo>>()// for parse shopping card info;

    class ImprInfo {
        @SerializedName("impr_id")
        var impressionId: String? = null
    }
}
