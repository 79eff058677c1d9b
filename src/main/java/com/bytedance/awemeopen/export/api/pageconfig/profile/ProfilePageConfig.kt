/*
 * Profile page settings, an optional follow extra and a bottom margin in pixels, that can be sent
 * through a Parcel. Instances come from ProfilePageConfigBuilder.build, or from CREATOR through
 * the Parcel constructor.
 */
package com.bytedance.awemeopen.export.api.pageconfig.profile

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import android.util.TypedValue
import com.bytedance.awemeopen.export.api.pageconfig.feedhome.ProfileFollowExtra
import kotlin.math.roundToInt

class ProfilePageConfig : Parcelable {
    var profileFollowExtra: ProfileFollowExtra? = null

    /**
     * 设置Profile 页面bottomBar上方的评论最近更新的区域距离底边的距离, 不设置的话，默认16dp
     * **/
    var bottomMarginProfileRecentSee: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
    ).roundToInt()

    constructor()

    /**
     * Runs this() first so the defaults are set, then reads the fields in the same order
     * writeToParcel writes them; changing one order without the other misreads the parcel.
     */
    constructor(parcel: Parcel) : this() {
        profileFollowExtra = parcel.readParcelable(ProfileFollowExtra::class.java.classLoader)
        bottomMarginProfileRecentSee = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(profileFollowExtra, flags)
        parcel.writeInt(bottomMarginProfileRecentSee)
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ProfilePageConfig> {
        override fun createFromParcel(parcel: Parcel): ProfilePageConfig {
            return ProfilePageConfig(parcel)
        }

        override fun newArray(size: Int): Array<ProfilePageConfig?> {
            return arrayOfNulls(size)
        }
    }

}
