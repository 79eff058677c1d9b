/*
 * Feed page settings that can be sent through a Parcel: full-screen mode, a bottom margin, back
 * button visibility, an entry id, a live room id and a follow extra. Fields start at their
 * defaults and are set directly or by FeedPageConfigBuilder.build, and CREATOR rebuilds an
 * instance through the Parcel constructor.
 */
package com.bytedance.awemeopen.export.api.pageconfig.recfeed

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import android.util.TypedValue
import com.bytedance.awemeopen.export.api.pageconfig.feedhome.FeedFollowExtra
import kotlin.math.roundToInt

class FeedPageConfig : Parcelable {
    var fullScreen: Boolean = true
    /**
     * Default of 34dp in pixels from the system display metrics; at density 2.75 that is 93.5,
     * which roundToInt turns into 94.
     */
    var bottomMarginPxIfNotFullScreen: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 34f, Resources.getSystem().displayMetrics
    ).roundToInt()

    var showBackButton: Boolean = true

    var enterAid: String? = null

    var ignorePageStatusControl: Boolean = false

    // 点击进入feed页的直播
    var liveRoomId: String? = null
    var feedFollowExtra: FeedFollowExtra? = null

    constructor()

    /**
     * The read order must mirror writeToParcel. Here enterAid comes before showBackButton, unlike
     * the declaration order, and each boolean comes back true for any nonzero byte.
     */
    constructor(parcel: Parcel) : this() {
        fullScreen = parcel.readByte() != 0.toByte()
        bottomMarginPxIfNotFullScreen = parcel.readInt()
        enterAid = parcel.readString()
        showBackButton = parcel.readByte() != 0.toByte()
        ignorePageStatusControl = parcel.readByte() != 0.toByte()
        liveRoomId = parcel.readString()
        feedFollowExtra = parcel.readParcelable(FeedFollowExtra::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (fullScreen) 1 else 0)
        parcel.writeInt(bottomMarginPxIfNotFullScreen)
        parcel.writeString(enterAid)
        parcel.writeByte(if (showBackButton) 1 else 0)
        parcel.writeByte(if (ignorePageStatusControl) 1 else 0)
        parcel.writeString(liveRoomId)
        parcel.writeParcelable(feedFollowExtra, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<FeedPageConfig> {
        override fun createFromParcel(parcel: Parcel): FeedPageConfig {
            return FeedPageConfig(parcel)
        }

        override fun newArray(size: Int): Array<FeedPageConfig?> {
            return arrayOfNulls(size)
        }
    }

}
