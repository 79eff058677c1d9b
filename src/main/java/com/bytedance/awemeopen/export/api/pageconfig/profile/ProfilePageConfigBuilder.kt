/*
 * Fluent builder for ProfilePageConfig. Each with-call stores one value and returns the same
 * builder, and build copies the stored values into a fresh config, so fields that were never set
 * keep the defaults declared here.
 */
package com.bytedance.awemeopen.export.api.pageconfig.profile

import android.content.res.Resources
import android.util.TypedValue
import com.bytedance.awemeopen.export.api.pageconfig.feedhome.ProfileFollowExtra
import kotlin.math.roundToInt

class ProfilePageConfigBuilder {

    private var profileFollowExtra: ProfileFollowExtra? = null
    /**
     * Same 16dp default as ProfilePageConfig, converted with the system display metrics; at
     * density 2.75 that is 44 px.
     */
    private var bottomMarginProfileRecentSee: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
    ).roundToInt()

    companion object {
        const val CONFIG_KEY = "PROFILE_PAGE_CONFIG_CONFIG_KEY"
        fun createBuilder(): ProfilePageConfigBuilder {
            return ProfilePageConfigBuilder()
        }

    }

    fun withProfileFollowExtra(followExtra: ProfileFollowExtra?): ProfilePageConfigBuilder {
        this.profileFollowExtra = followExtra
        return this
    }

    fun withBottomMarginProfileRecentSee(bottomMarginProfileRecentSee: Int): ProfilePageConfigBuilder {
        this.bottomMarginProfileRecentSee = bottomMarginProfileRecentSee
        return this
    }

    /**
     * Each call returns a new config, so one builder can produce several independent configs.
     */
    fun build(): ProfilePageConfig {
        val config = ProfilePageConfig()
        config.profileFollowExtra = profileFollowExtra
        config.bottomMarginProfileRecentSee = bottomMarginProfileRecentSee
        return config
    }

}
