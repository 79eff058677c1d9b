/*
 * Shows one collection-success snackbar above the feed's vertical pager and removes it when the
 * app goes to the background. show first dismisses any current popup, then builds a new one as
 * wide as the shorter screen side, with a bottom offset picked from the page config. It wires a
 * debounced click that opens a profile schema and posts the show call to the worker pool. Two
 * fields are shared: the current popup and a list of deferred actions. Once a popup finishes
 * showing, its callback queues a reset of the reference, and that queue runs when the current
 * popup finishes dismissing.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.collect

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.popup.InteractivePopView
import com.bytedance.awemeopen.apps.framework.base.view.verticalviewPager.VerticalViewPager
import com.bytedance.awemeopen.apps.framework.utils.AppStateMonitor
import com.bytedance.awemeopen.apps.framework.utils.ClickDebouncer
import com.bytedance.awemeopen.apps.framework.utils.DimensionUtils
import com.bytedance.awemeopen.apps.framework.utils.DouyinSchemaOpener
import com.bytedance.awemeopen.apps.framework.utils.ScreenUtils
import com.bytedance.awemeopen.export.api.pageconfig.recfeed.FeedPageConfig
import com.bytedance.awemeopen.infra.base.task.AoPool
import kotlin.math.min
import kotlin.math.roundToInt

object FeedCollectHelper {
    /**
     * The most recently built popup; show replaces it at once, even though the old popup's dismiss
     * is posted and may not have run yet.
     */
    private var snackbar: InteractivePopView? = null

    /**
     * Actions held until the current popup's dismiss ends; onShowEnd adds the one that nulls
     * snackbar.
     */
    private var pendingActions: MutableList<() -> Unit> = mutableListOf()

    fun show(context: Activity, pageConfig: FeedPageConfig, clickCallback: () -> Unit) {
        dismissIfShowing()
        val bottomOffset = getBottomOffset(context, pageConfig)
        val builder = InteractivePopView.Builder(context)
            .setWidth(getMinScreenSize(context))
            .setFocusable(false)
            .setOutsideTouchable(true)
            .setLeftIconRes(R.drawable.aos_ic_snackbar_success_bl_social_familiar)
            .setLeftTextRes(R.string.aos_common_feed_add_collection_success)
            .setRightTextRes(R.string.aos_common_feed_add_collection_success_go)
            .setLeftTextConfig {
                it.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                it.setTextColor(it.resources.getColor(R.color.aos_text_reverse))
            }
            .setRightTextConfig {
                it.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                it.setTextColor(it.resources.getColor(R.color.aos_dark_red))
            }
            .setRightIconRes(R.drawable.aos_collect_ic_snackbar)
            .setContentBackgroundRes(R.drawable.aos_collection_bg_snack_bar_skin)
            .setHeight(
                DimensionUtils.dp2px(context, 48).toInt()
            )
        // If this activity has no pager with that id, anchor is null and no anchor or bottom
        // offset is set.
        val anchor = context.findViewById<VerticalViewPager>(R.id.feed_content_viewpager)

        snackbar = InteractivePopView(
            builder
                .apply { anchor?.let { setAnchorViewWithOffsets(it, 0, bottomOffset) } }
                .setCallback(CollectSnackbarCallback())
        )
        // The click is debounced, runs the caller's callback, opens the schema, then dismisses the
        // popup.
        snackbar?.getContentView()
            ?.setOnClickListener { view ->
                if (ClickDebouncer.isFastClick(view)) {
                    return@setOnClickListener
                }
                clickCallback()
                DouyinSchemaOpener.openSchema(
                    context,
                    "snssdk1128://user/profile/"
                )
                dismissIfShowing()
            }
        // show runs on AoPool, not the calling thread, and reads snackbar when it runs, so a later
        // show call may have replaced it by then.
        runOnWorkerPool {
            snackbar?.show()
        }
    }

    fun dismissIfShowing() {
        if (snackbar == null) {
            return
        }
        if (isShowing()) {
            // Captured so the queued dismiss targets this popup even if show reassigns snackbar
            // before the task runs.
            val current = snackbar
            runOnWorkerPool {
                current?.dismiss()
            }
        }
    }

    fun dismiss() {
        dismissIfShowing()
    }

    fun isShowing(): Boolean {
        return snackbar?.isShowing() ?: false
    }

    private fun runOnWorkerPool(action: () -> Unit) {
        AoPool.enqueueLambda(action)
    }

    private class CollectSnackbarCallback : InteractivePopView.Callback {
        override fun onShowStart(obj: InteractivePopView) {
            super.onShowStart(obj)
        }

        override fun onDismissStart(obj: InteractivePopView) {
        }

        override fun onDismissEnd(obj: InteractivePopView) {
            // A popup that has already been replaced does not drain the queue, so its reset cannot
            // null the newer popup; the newest popup's dismiss runs every queued reset.
            if (snackbar === obj) {
                pendingActions.forEach {
                    it.invoke()
                }
                pendingActions.clear()
            }
        }

        override fun onShowEnd(obj: InteractivePopView) {
            // The reset waits for dismissal so isShowing and dismissIfShowing still reach the
            // visible popup.
            pendingActions.add {
                snackbar = null
            }
        }
    }

    private class CollectDismissListener : AppStateMonitor.AppStateListener {
        override fun onForeground() {}

        override fun onBackground() {
            dismissIfShowing()
        }
    }

    fun getMinScreenSize(context: Activity): Int {
        val (width, height) = getScreenSize(context)
        return min(width, height)
    }

    /**
     * If the service is not a WindowManager, the unfilled DisplayMetrics values are returned.
     */
    private fun getScreenSize(activity: Activity): Pair<Int, Int> {
        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE)
        val realDisplayMetrics = DisplayMetrics()
        if (windowManager is WindowManager) {
            val display = windowManager.defaultDisplay
            display.getRealMetrics(realDisplayMetrics)
        }
        return realDisplayMetrics.widthPixels to realDisplayMetrics.heightPixels
    }

    /**
     * Uses the system display density. For example, at density 3, full screen without a notch
     * gives 48dp = 144px. Not full screen with bottomMarginPxIfNotFullScreen 100 gives 36 + 100 =
     * 136px.
     */
    fun getBottomOffset(context: Activity, pageConfig: FeedPageConfig): Int {
        return if (pageConfig.fullScreen) {
            if (ScreenUtils.hasNotch(context)) {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
            } else {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    48f,
                    Resources.getSystem().displayMetrics
                ).roundToInt()
            }
        } else {
            val p = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            ).roundToInt()
            return p + pageConfig.bottomMarginPxIfNotFullScreen
        }
    }

    /**
     * Runs once, when the object is first used, so the background listener is registered a single
     * time.
     */
    init {
        AppStateMonitor.addListener(CollectDismissListener())
    }
}
