/*
 * Hosts pages inside an Activity: it lends the window's content view as the page area, passes back
 * presses and configuration changes to the current page, and saves and restores window state in a
 * Bundle. The page container comes from the supplied factory the first time one is needed and then
 * stays cached in pageContainer. The lifecycle hooks only report whether a page is shown.
 * onSaveState and onRestoreState use the same keys, so a Bundle written by one is read by the
 * other.
 */
package com.garnomex.lib.ui.page.holder

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.garnomex.lib.ui.page.PageWidget
import com.garnomex.lib.ui.page.container.IPageWidgetContainer
import com.bytedance.common.utility.Logger

class ActivityPageHolderHelper(
        private val activity: Activity,
        private val createPageContainer: () -> IPageWidgetContainer
) {
    companion object {
        private const val TAG = "ActivityPageHolderHelper"
        const val KEY_SYSTEM_UI_FLAGS = "key_system_ui_flags"
        const val KEY_WINDOW_PARAMS = "key_window_params"
        const val KEY_CONTENT_PADDING = "key_content_padding"
        const val KEY_WINDOW_BRIGHTNESS = "key_window_brightness"
        /**
         * Sentinel that is written when there are no window attributes and is used as the read
         * default, so restore skips brightness when it finds this value.
         */
        private const val INVALID_BRIGHTNESS = -999f
    }

    /**
     * 持有的Page容器（如果Activity涉及到了show()）
     */
    var pageContainer: IPageWidgetContainer? = null

    val context: Context
        get() = activity

    val pageContainerView: ViewGroup
        get() = activity.findViewById(android.R.id.content)

    fun terminate() {
        Logger.i(TAG, "terminate $activity")
        activity.finish()
    }

    fun isTerminating(): Boolean {
        return activity.isFinishing
    }

    fun onSaveState(bundle: Bundle): Bundle {
        val systemUiFlags = activity.window.decorView.systemUiVisibility
        val layoutParams = activity.window.attributes
        // The !! throws if the decor view has no content frame.
        val contentView = activity.window.decorView.findViewById<View>(android.R.id.content)!!
        // Stored as top, left, right, bottom, and onRestoreState must reorder this for setPadding.
        val padding = intArrayOf(
                contentView.paddingTop, contentView.paddingLeft,
                contentView.paddingRight, contentView.paddingBottom
        )
        Logger.i(TAG, "save state: system flag = $systemUiFlags, attrs = $layoutParams, padding = $padding, brightness = ${layoutParams?.screenBrightness}")
        bundle.putInt(KEY_SYSTEM_UI_FLAGS, systemUiFlags)
        bundle.putParcelable(KEY_WINDOW_PARAMS, layoutParams)
        bundle.putIntArray(KEY_CONTENT_PADDING, padding)
        bundle.putFloat(KEY_WINDOW_BRIGHTNESS, layoutParams?.screenBrightness ?: INVALID_BRIGHTNESS)
        return bundle
    }

    // 恢复状态
    @Suppress("SameParameterValue")
    fun onRestoreState(bundle: Bundle) {
        // The values -1 and the sentinel are read defaults meaning the key was absent, and the
        // matching step below is then skipped.
        val systemUiFlags = bundle.getInt(KEY_SYSTEM_UI_FLAGS, -1)
        val layoutParams = bundle.getParcelable<WindowManager.LayoutParams>(KEY_WINDOW_PARAMS)
        val padding = bundle.getIntArray(KEY_CONTENT_PADDING)
        val brightness = bundle.getFloat(KEY_WINDOW_BRIGHTNESS, INVALID_BRIGHTNESS)

        Logger.i(TAG, "restore state: system flag = $systemUiFlags, attrs = $layoutParams, padding = $padding, brightness = $brightness")

        if (systemUiFlags != -1) {
            activity.window.decorView.systemUiVisibility = systemUiFlags
        }
        // The full attributes are applied first, so the separately stored brightness applied next
        // overrides theirs.
        layoutParams?.apply {
            activity.window.attributes = layoutParams
        }
        if (brightness != INVALID_BRIGHTNESS) {
            val attrs = activity.window.attributes
            attrs.screenBrightness = brightness
            activity.window.attributes = attrs
        }
        // Padding is applied only when all four sides are present; a missing or shorter array
        // leaves the current padding.
        if (padding?.size == 4) {
            // saved order is top, left, right, bottom
            activity.window.decorView
                    .findViewById<View>(android.R.id.content)
                    .setPadding(padding[1], padding[0], padding[2], padding[3])
        }
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // Does nothing when there is no container or it has no current page.
        pageContainer?.currentPage?.onConfigurationChanged(newConfig)
    }

    fun onBackPressed(): Boolean {
        // Returns false when no page is shown; otherwise it returns the page's own result.
        return pageContainer?.currentPage?.onBackPressed() ?: false
    }

    /**
     * Each lifecycle hook does no work and only returns whether a page is currently shown.
     */
    fun onStart(): Boolean {
        return hasPageShown()
    }

    fun onResume(): Boolean {
        return hasPageShown()
    }

    fun onPause(): Boolean {
        return hasPageShown()
    }

    fun onStop(): Boolean {
        return hasPageShown()
    }

    fun hasPageShown(): Boolean {
        return pageContainer?.currentPage != null
    }

    fun obtainContainer(): IPageWidgetContainer {
        // The factory runs only while no container is cached, so later calls reuse the same
        // instance.
        return pageContainer ?: createPageContainer().also { pageContainer = it }
    }

    fun showPage(pageWidget: PageWidget) {
        Logger.i(TAG, "show page in $activity, $pageWidget")
        obtainContainer().showPage(pageWidget)
    }

    // 关闭Page
    fun dismissPage(pageWidget: PageWidget) {
        Logger.i(TAG, "dismiss page in $activity, $pageWidget")
        // Unlike showPage, this never creates a container; with none it does nothing.
        pageContainer?.dismissPage(pageWidget)
    }
}
