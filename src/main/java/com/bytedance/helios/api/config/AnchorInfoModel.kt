/*
 * Describes an anchor rule through Gson-mapped fields: pages, lifecycle names, resource ids, a
 * delay, a check count and fragment lists. The companion constants give the accepted spellings of
 * anchor types and lifecycle names. Two source-retained StringDef annotations gather those
 * constants, so lint can check any String annotated with them.
 */
package com.bytedance.helios.api.config

import androidx.annotation.StringDef
import com.google.gson.annotations.SerializedName
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use. A
 * payload of only {"anchor_type":"main_page"} therefore still gets ["onActivityStop"] as anchor
 * lifecycles and 3 as max check count.
 */
data class AnchorInfoModel(
    @SerializedName("anchor_type")
    val anchorType: String = "multiple_page",
    @SerializedName("anchor_pages")
    val anchorPages: List<String> = emptyList(),
    @SerializedName("anchor_lifecycles")
    val anchorLifeCycles: List<String> = listOf("onActivityStop"),
    @SerializedName("resource_ids")
    val resourceIds: List<String> = listOf("cr", "ar", "nar"),
    @SerializedName("anchor_time_delay")
    val anchorTimeDelay: Long = 3000,
    @SerializedName("max_anchor_check_count")
    val maxAnchorCheckCount: Int = 3,
    @SerializedName("resource_pages")
    val resourcePages: List<String> = emptyList(),
    @SerializedName("remove_anchor_lifecycles")
    val removeAnchorLifecycles: List<String> = listOf("onActivityStart", "onActivityResume"),
    @SerializedName("skip_anchor_actions")
    val skipAnchorActions: List<String> = emptyList(),
    @SerializedName("exempt_fragments")
    val exemptFragments: List<String> = emptyList(),
    @SerializedName("check_fragments")
    val checkFragments: List<FragmentCheckModel> = emptyList()
) {
    companion object {
        // ************ AnchorType **************
        const val FLOATING_WINDOW_VIEW = "floating_window_view"
        /**
         * Same string as the anchorType default, so a rule without anchor_type reads as this type.
         */
        const val MULTIPLE_PAGE = "multiple_page"
        const val MAIN_PAGE = "main_page"
        const val APP_STATE = "app_state"
        const val FLOATING_VIEW = "floating_view"
        const val FRAGMENT_COVER = "fragment_cover"

        // ************ LifecycleName **************
        const val ON_ACTIVITY_CREATE = "onActivityCreate"
        /**
         * ON_ACTIVITY_START and ON_ACTIVITY_RESUME match the default removeAnchorLifecycles, and
         * ON_ACTIVITY_STOP matches the default anchorLifeCycles.
         */
        const val ON_ACTIVITY_START = "onActivityStart"
        const val ON_ACTIVITY_RESUME = "onActivityResume"
        const val ON_ACTIVITY_PAUSE = "onActivityPause"
        const val ON_ACTIVITY_STOP = "onActivityStop"
        const val ON_ACTIVITY_DESTROY = "onActivityDestroy"
        const val ON_APP_FOREGROUND = "onAppForeground"
        const val ON_APP_BACKGROUND = "onAppBackground"
        const val ON_WINDOW_VIEW_ADD = "onWindowViewAdd"
        const val ON_WINDOW_VIEW_REMOVE = "onWindowViewRemove"
        const val ON_FRAGMENT_CREATE = "onFragmentCreate"
        const val ON_FRAGMENT_START = "onFragmentStart"
        const val ON_FRAGMENT_RESUME = "onFragmentResume"
        const val ON_FRAGMENT_PAUSE = "onFragmentPause"
        const val ON_FRAGMENT_STOP = "onFragmentStop"
        const val ON_FRAGMENT_DESTROY = "onFragmentDestroy"
    }

    @StringDef(
        FLOATING_WINDOW_VIEW,
        MULTIPLE_PAGE,
        MAIN_PAGE,
        APP_STATE,
        FLOATING_VIEW,
        FRAGMENT_COVER
    )
    /**
     * SOURCE retention keeps the annotation out of class files, so it only guides lint and has no
     * runtime effect.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class AnchorType

    /**
     * Must stay in step with the lifecycle constants above, which cover activity, app, window view
     * and fragment events.
     */
    @StringDef(
        ON_ACTIVITY_CREATE,
        ON_ACTIVITY_START,
        ON_ACTIVITY_RESUME,
        ON_ACTIVITY_PAUSE,
        ON_ACTIVITY_STOP,
        ON_ACTIVITY_DESTROY,
        ON_APP_FOREGROUND,
        ON_APP_BACKGROUND,
        ON_WINDOW_VIEW_ADD,
        ON_WINDOW_VIEW_REMOVE,
        ON_FRAGMENT_CREATE,
        ON_FRAGMENT_START,
        ON_FRAGMENT_RESUME,
        ON_FRAGMENT_PAUSE,
        ON_FRAGMENT_STOP,
        ON_FRAGMENT_DESTROY
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class LifecycleName
}
