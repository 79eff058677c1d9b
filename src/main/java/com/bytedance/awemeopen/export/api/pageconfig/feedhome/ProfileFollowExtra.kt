/*
 * Same shape as FeedFollowExtra: three optional integers written to and read from a Parcel in
 * fixed order, with a CREATOR companion that rebuilds instances and arrays.
 */
package com.bytedance.awemeopen.export.api.pageconfig.feedhome

import android.os.Parcel
import android.os.Parcelable

class ProfileFollowExtra() : Parcelable {

    constructor(parcel: Parcel) : this() {
        // The read order fromPre, fromLabel, fromAction must match writeToParcel; reading in any
        // other order would silently swap the values.
        fromPre = parcel.readValue(Int::class.java.classLoader) as? Int
        fromLabel = parcel.readValue(Int::class.java.classLoader) as? Int
        fromAction = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    var fromPre: Int? = null

    var fromLabel: Int? = null

    var fromAction: Int? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeValue stores a type tag with each value, so null fields survive the round trip and come
     * back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(fromPre)
        parcel.writeValue(fromLabel)
        parcel.writeValue(fromAction)
    }

    companion object CREATOR : Parcelable.Creator<ProfileFollowExtra> {
        override fun createFromParcel(parcel: Parcel): ProfileFollowExtra {
            return ProfileFollowExtra(parcel)
        }

        override fun newArray(size: Int): Array<ProfileFollowExtra?> {
            return arrayOfNulls(size)
        }
    }

}
