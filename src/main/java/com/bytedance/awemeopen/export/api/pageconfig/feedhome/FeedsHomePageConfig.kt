/*
 * Carries the settings for a feed home page and makes them Parcelable so they can be written to a
 * Parcel and rebuilt from one. Both margins default to dp values (34 and 16) converted to pixels
 * with the system display metrics. writeToParcel and the parcel constructor must handle all ten
 * fields in identical order and type. Booleans go as single bytes, the JSON object as its string
 * form, and the two extras as nested Parcelables.
 */
package com.bytedance.awemeopen.export.api.pageconfig.feedhome

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import android.util.TypedValue
import org.json.JSONObject
import kotlin.math.roundToInt

class FeedsHomePageConfig() : Parcelable {
    var fullScreen = true
    /**
     * Example: at density 2.0, 34 dp becomes 68 px. Resources.getSystem() supplies the system
     * display metrics, not those of a particular activity.
     */
    var bottomMarginPxIfNotFullScreen = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 34f, Resources.getSystem().displayMetrics
    ).roundToInt()
    var enterAid: String? = null
    var showBackButton = true
    var ignorePageStatusControl = false
    var extraEventParams = JSONObject()
    var liveRoomId: String? = null
    var feedFollowExtra: FeedFollowExtra? = null
    var profileFollowExtra: ProfileFollowExtra? = null
    var bottomMarginProfileRecentSee = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
    ).roundToInt()

    constructor(parcel: Parcel) : this() {
        // A byte of 0 reads as false and any other value as true, matching the 1 or 0 written in
        // writeToParcel.
        fullScreen = parcel.readByte() != 0.toByte()
        bottomMarginPxIfNotFullScreen = parcel.readInt()
        enterAid = parcel.readString()
        showBackButton = parcel.readByte() != 0.toByte()
        ignorePageStatusControl = parcel.readByte() != 0.toByte()
        // writeToParcel always writes the JSON text produced by toString, so the string read here
        // is that text.
        extraEventParams = JSONObject(parcel.readString() ?: "")
        liveRoomId = parcel.readString()
        // readParcelable returns null when a null was written, so extras that were never set stay
        // null after the round trip.
        feedFollowExtra = parcel.readParcelable(FeedFollowExtra::class.java.classLoader)
        profileFollowExtra = parcel.readParcelable(ProfileFollowExtra::class.java.classLoader)
        bottomMarginProfileRecentSee = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (fullScreen) 1 else 0)
        parcel.writeInt(bottomMarginPxIfNotFullScreen)
        parcel.writeString(enterAid)
        parcel.writeByte(if (showBackButton) 1 else 0)
        parcel.writeByte(if (ignorePageStatusControl) 1 else 0)
        // Sent as text because JSONObject is not Parcelable; the parcel constructor parses it back
        // into an object.
        parcel.writeString(extraEventParams.toString())
        parcel.writeString(liveRoomId)
        parcel.writeParcelable(feedFollowExtra, flags)
        parcel.writeParcelable(profileFollowExtra, flags)
        parcel.writeInt(bottomMarginProfileRecentSee)
    }

    companion object CREATOR : Parcelable.Creator<FeedsHomePageConfig> {
        override fun createFromParcel(parcel: Parcel): FeedsHomePageConfig {
            return FeedsHomePageConfig(parcel)
        }

        override fun newArray(size: Int): Array<FeedsHomePageConfig?> {
            return arrayOfNulls(size)
        }
    }
}
