/*
 * Shows a rating prompt dialog, and its static show entry decides whether the prompt may appear at
 * all. Launch count, app version, last shown time and per-reason flags all live in one key-value
 * group. recordLaunch updates the count and wipes the group when the version goes up, and show
 * reads the group to apply the 60-day spacing and the like-trigger launch threshold before it
 * builds the dialog. Inside the dialog, onCreate wires three buttons to onClick, which closes it,
 * looks up a store package through rateInMarket, or opens feedback, and logs the choice through
 * the given track handler.
 */
package com.garnomex.commonbiz.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.CommonBizSettings
import com.garnomex.commonbiz.util.findMarketPackage
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 应用评分弹窗
 *
 * 显示策略：
 *
 * 1、两次提示间隔2个月（60天），在小于60天时间间隔内不会有新的弹窗。
 * 2、点赞触发时，启动次数达到10次后才会弹出。
 * 3、升级版本后首次启动时，启动次数和触发记录会清空，上次提示时间保留。
 */
class AppScoreDialog private constructor(
    context: Context,
    private val trackHandler: ITrackHandler?
) : AppCompatDialog(context), View.OnClickListener {
    /**
     * Default candidate store packages, passed in this order to findMarketPackage, with the
     * trailing null entry kept as part of the list. A non-null preferred-markets setting replaces
     * the whole list in rateInMarket.
     */
    private var appMarkets = listOf(
        "com.oppo.market",// OPPO
        "com.meizu.mstore",// 魅族
        "com.huawei.appmarket",// 华为
        "com.xiaomi.market",// 小米
        "com.baidu.appsearch",// 百度
        "com.tencent.android.qqdownloader",// 应用宝
        "com.wandoujia.phoenix2",// 豌豆荚
        "com.qihoo.appstore",// 360
        "com.bbk.appstore",// VIVO
        null // 其他
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the patch redirect reports the call as supported, the rest of the body is skipped;
        // the same guard opens the methods below.
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, patchRedirect, false, 18183).isSupported) return

        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dialog_score)

        // The lookups are nullable, so a layout without one of these ids leaves that button
        // unwired instead of crashing.
        val close = this.findViewById<View>(R.id.close)
        val yesButton = this.findViewById<View>(R.id.positive_button)
        val noButton = this.findViewById<View>(R.id.negative_button)

        close?.setOnClickListener(this)
        yesButton?.setOnClickListener(this)
        noButton?.setOnClickListener(this)
        // Logged each time the dialog is created, and paired with the scoring_finish events that
        // the answer buttons log.
        EventLogger.log(trackHandler, Event.create("pop_up_scoring").addParams("score_type", "text"))
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 18184).isSupported) return

        super.onStart()

        // Window attributes are applied on every start, if a window exists: the dialog is
        // centered, sized to its layout and given a transparent background, so only the layout's
        // own drawing is visible.
        window?.run {
            setWindowAnimations(R.style.menu_animation)
            setGravity(Gravity.CENTER)
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    }

    override fun onClick(v: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(v), this, patchRedirect, false, 18187).isSupported) return

        when (v.id) {
            R.id.close -> {
                // Closing logs nothing, unlike the two answer buttons.
                dismiss()
            }
            R.id.positive_button -> {
                rateInMarket()
                dismiss()
            }
            R.id.negative_button -> {
                EventLogger.log(
                    trackHandler, Event.create("scoring_finish")
                        .addParams("score_type", "text")
                        .addParams("score_text", context.getString(R.string.bcy_score_negative_btn))
                )
                // The user service may be absent; the dialog then still logs and dismisses without
                // opening feedback.
                CMC.getService(IUserService::class.java)?.goFeedback(context)
                dismiss()
            }
        }
    }

    private fun rateInMarket() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 18186).isSupported) return

        // Example: a setting of "com.a,com.b" gives the list [com.a, com.b] with no trailing null
        // entry; a null setting keeps the default list.
        var markets = appMarkets
        val prefferredMarkets = BcySettings.get(CommonBizSettings::class.java).getPrefferredMarkets()
        prefferredMarkets?.let {
            markets = it.split(",")
        }
        val marketPkg = context.findMarketPackage(markets)
        // The store is logged as an empty string when no package was found.
        EventLogger.log(
            trackHandler, Event.create("scoring_finish")
                .addParams("score_type", "text")
                .addParams("score_text", context.getString(R.string.bcy_score_positive_btn))
                .addParams("store", marketPkg ?: "")
        )
        // Only the not-found case gets user-visible feedback here.
        if (marketPkg == null) {
            MyToast.show(context.getString(R.string.bcy_score_failed_tips))
        }
    }

    companion object {
        private const val TAG = "AppScoreDialog"

        private const val KEY_APP_SCORE = "bcy_app_score"
        private const val KEY_APP_LAUNCH_TIMES = "bcy_app_launch_times"
        private const val KEY_APP_SAVED_VERSION = "bcy_app_saved_version"
        private const val KEY_SCORE_DIALOG_LAST_SHOWN_TIME = "bcy_score_dialog_last_shown_time"
        private const val KEY_REASON_LIKED_SHOWN = "bcy_reason_liked_shown"
        private const val KEY_REASON_VIEW_FANS_SHOWN = "bcy_reason_view_fans_shown"
        /**
         * 60 days × 86,400,000 ms per day = 5,184,000,000 ms.
         */
        private const val SCORE_INTERVAL_MS = 5184000000L // 60天
        /**
         * When true, show ignores both the last shown time and the launch-count threshold.
         */
        private val debug = false // debug模式，不启动配额限制

        /**
         * These are the reason values that show accepts; any other string makes show return false.
         */
        const val REASON_ITEM_LIKE = "item_like" // 点赞触发
        const val REASON_VIEW_FANS = "view_fans"

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun show(context: Context, reason: String, trackHandler: ITrackHandler?): Boolean {
            val result: PatchProxyResult =
                PatchProxy.proxy(arrayOf<Any?>(context, reason, trackHandler), this, patchRedirect, false, 18180)
            if (result.isSupported) {
                return result.result as Boolean
            }

            // The spacing check runs first and applies to every reason, then the per-reason rule
            // runs; show returns true only when a dialog was built and safeShow was called.
            val lastShownTime = prefs.getLong(KEY_SCORE_DIALOG_LAST_SHOWN_TIME)
            val times = appLaunchTimes

            Logger.i(TAG, "show score dialog: $reason, $times")
            Logger.i(TAG, "last shown time: $lastShownTime")

            // A last shown time of 0 means the dialog was never shown, so it passes. Example: a
            // dialog shown 30 days ago gives 2,592,000,000 ms elapsed, which is below the
            // interval, so show returns false.
            if (debug) {
                // 忽略之前的弹窗记录
            } else if (lastShownTime > 0 && System.currentTimeMillis() - lastShownTime < SCORE_INTERVAL_MS) {
                Logger.i(TAG, "last shown time < 60 days")
                return false
            }

            if (reason == REASON_ITEM_LIKE) {
                // A like-triggered prompt needs at least 10 recorded launches; with 9 the call
                // falls through to false and writes nothing.
                if (debug || times >= 10) {
                    // The flag and time are written before showing, so the next 60 days are
                    // blocked whatever safeShow then does.
                    prefs.put(KEY_REASON_LIKED_SHOWN, true)
                    prefs.put(KEY_SCORE_DIALOG_LAST_SHOWN_TIME, System.currentTimeMillis())
                    val dialog = AppScoreDialog(context, trackHandler)
                    dialog.safeShow()
                    return true
                }
            } else if (reason == REASON_VIEW_FANS) {
                // The fans trigger has no launch threshold; only the spacing check applies to it.
                prefs.put(KEY_REASON_VIEW_FANS_SHOWN, true)
                prefs.put(KEY_SCORE_DIALOG_LAST_SHOWN_TIME, System.currentTimeMillis())
                val dialog = AppScoreDialog(context, trackHandler)
                dialog.safeShow()
                return true
            }
            return false
        }

        /**
         * Meant to be called once per app launch, since every call adds one to the count that show
         * reads.
         */
        fun recordLaunch() {
            if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 18182).isSupported) return

            val saved = prefs.getInt(KEY_APP_SAVED_VERSION)
            val current = App.getBDVersionCode()
            var times = appLaunchTimes

            Logger.i(TAG, "check version, saved: $saved, current: $current, launchTimes: $times")

            // A stored version of 0 is treated as the first run, so the current version is stored
            // without clearing. Example: saved 100 and current 101 clear the group, restore the
            // last shown time and restart the count, which is then written as 1.
            if (saved < current) { // 版本发生改变 重置
                if (saved != 0) {
                    val lastShownTime = prefs.getLong(KEY_SCORE_DIALOG_LAST_SHOWN_TIME)
                    // clear wipes the whole group, so the last shown time is read before it and
                    // written back after it, which keeps the 60-day spacing across upgrades.
                    prefs.clear()
                    prefs.put(KEY_SCORE_DIALOG_LAST_SHOWN_TIME, lastShownTime)
                    times = 0
                }
                prefs.put(KEY_APP_SAVED_VERSION, current)
            }

            // The pre-increment writes the new count, so a fresh install records 1.
            prefs.put(KEY_APP_LAUNCH_TIMES, ++times)
        }

        // 与展示记录同一分组
        private val appLaunchTimes: Int
            get() {
                val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 18181)
                if (result.isSupported) {
                    return result.result as Int
                }

                // Read from the same group that recordLaunch clears on upgrade.
                return prefs.getInt(KEY_APP_LAUNCH_TIMES)
            }

        // 使用独立存储空间，便于重置
        private val prefs: KV
            get() {
                val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 18179)
                if (result.isSupported) {
                    return result.result as KV
                }

                // A separate group is looked up on each access, so the clear in recordLaunch
                // touches only these keys.
                return KV.withID(KEY_APP_SCORE)
            }
    }
}
