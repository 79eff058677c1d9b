/*
 * Runs the reservation options flow for a game card: an optional login step, a dialog with two
 * toggles, and a follow-up number-entry dialog. loginThen either reports success at once, or opens
 * the login page and waits for a later resume of the activity to report whether login happened.
 * show2 builds a ReserveOptionDialog, whose dismiss() passes the two toggle states to
 * reserveCallback. When the bottom toggle is on but no bound phone or prefilled number is known,
 * that result first goes through CommitNumberDialog. The number dialog forwards a valid entry to
 * submitNumberCallback and reports back through ResultCallback. Both dialogs log tracking events
 * built from the game card through the caller's ITrackHandler, and they log nothing when the
 * handler or the card is null.
 */
package com.garnomex.commonbiz.dialog

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.model.GameCardAppointment
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class ReserveDownloadDialog {
    companion object ReserveDownloadDialogLauncher {
        /**
         * Passed as type to show2. Only isConfirmMode checks it, so any value other than
         * MODE_CONFIRM behaves like notice mode.
         */
        const val MODE_NOTICE = 1
        const val MODE_CONFIRM = 2
        private const val TAG = "ReserveDownloadDialog"
        /**
         * The option dialog logs the pop events and the self-info show event; the number dialog
         * logs the self-info action event.
         */
        private const val POP_SHOW_EVENT = "gc_order_pop_show"
        private const val POP_ACTION_EVENT = "gc_order_pop_action"
        private const val SELF_INFO_SHOW_EVENT = "gc_order_selfinfo_show"
        private const val SELF_INFO_ACTION_EVENT = "gc_order_selfinfo_action"

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        fun loginThen(context: Context, callback: ResultCallback?) {
            // When PatchProxy reports the call as supported, the method returns at once and none
            // of the logic below runs. Most methods in this file start with this same guard.
            if (PatchProxy.proxy(arrayOf(context, callback), this, patchRedirect, false, 18277).isSupported) {
                return
            }
            // If already logged in, the callback fires synchronously and no page opens. Otherwise
            // the login page is opened first, and nothing is reported until a later resume.
            if (!SessionManager.getInstance().isLogin) {
                CMC.getService(IAccountService::class.java).goLoginPage(context, null)
                waitForLogin(context, callback)
            } else {
                callback?.onSuccess()
            }
        }

        /**
         * Every argument is passed straight to the option dialog. giftSchema is only used as a
         * deep link in confirm mode, and the callbacks run from the dialog's dismiss(), not from
         * this call.
         */
        fun show2(
            context: Context,
            type: Int,
            giftSchema: String? = "",
            enableFeature: JSONObject?,
            gameCard: GameCardAppointment,
            trackHandler: ITrackHandler,
            reserveCallback: ((Boolean, Boolean) -> Unit)?,
            submitNumberCallback: ((String) -> Unit)?
        ) {
            if (PatchProxy.proxy(
                    arrayOf(
                        context, type, giftSchema, enableFeature,
                        gameCard, trackHandler, reserveCallback, submitNumberCallback
                    ),
                    this,
                    patchRedirect,
                    false,
                    18278
                ).isSupported
            ) {
                return
            }
            ReserveOptionDialog(
                context, type, giftSchema, enableFeature,
                gameCard, trackHandler, reserveCallback, submitNumberCallback
            ).show()
        }

        private fun waitForLogin(context: Context, callback: ResultCallback?) {
            if (PatchProxy.proxy(arrayOf(context, callback), this, patchRedirect, false, 18280).isSupported) {
                return
            }
            // Only a FragmentActivity offers a lifecycle to watch here; for any other context the
            // callback is never called.
            if (context is FragmentActivity) {
                val lifecycleObserver = LoginLifecycleObserver(context, callback)
                context.lifecycle.addObserver(lifecycleObserver)
            }
        }
    }

    /**
     * Dialog with a top (wifi) toggle and a bottom (mobile) toggle, plus one or two buttons.
     * Closing it reports both choices.
     */
    private class ReserveOptionDialog(
        context: Context,
        val type: Int,
        val giftSchema: String? = "",
        val enableFeature: JSONObject?,
        val gameCard: GameCardAppointment?,
        val trackHandler: ITrackHandler?,
        val reserveCallback: ((Boolean, Boolean) -> Unit)?,
        val submitNumberCallback: ((String) -> Unit)?,
    ) : Dialog(context, R.style.reserve_download_dialog) {

        private var rootView: View? = null
        private var tipView: TextView? = null
        private var wifiCheckBox: CheckBox? = null
        private var mobileCheckBox: CheckBox? = null
        private var understoodView: View? = null
        private var confirmView: TextView? = null
        private var wifiLayout: View? = null
        private var mobileLayout: View? = null

        /**
         * True when enableFeature carries a non-empty "num". It lets dismiss() skip the number
         * dialog even when the session has no bound phone.
         */
        private var hasNumber: Boolean = false

        override fun onCreate(savedInstanceState: Bundle?) {
            if (PatchProxy.proxy(arrayOf(savedInstanceState), this, patchRedirect, false, 18287).isSupported) {
                return
            }
            super.onCreate(savedInstanceState)
            // initViews must run before bindListeners, which only attaches to views that were
            // found. The show event is logged after both.
            setContentView(R.layout.layout_reserve_download_dialog)
            initViews()
            bindListeners()
            reportShow()
        }

        private val isConfirmMode: Boolean
            get() = type == MODE_CONFIRM

        companion object {
            /**
             * Sent as the "action" parameter of the pop action event.
             */
            private const val ACTION_WIFI_ON = 1
            private const val ACTION_MOBILE_ON = 2
            private const val ACTION_CONFIRM_JUMP = 3
            private const val ACTION_CONFIRM_CLOSE = 4
            private const val ACTION_WIFI_OFF = 5
            private const val ACTION_MOBILE_OFF = 6

            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
        }

        private fun initViews() {
            if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18288).isSupported) {
                return
            }
            rootView = findViewById(R.id.root_reserve_dialog)
            tipView = findViewById(R.id.tip_reserve_msg)
            // Both rows include the same inner layout, so each row's checkbox and label are looked
            // up inside that row by the shared ids cb and tv_text.
            wifiLayout = findViewById<View>(R.id.layout_auto_wifi_download_top)
            mobileLayout = findViewById<View>(R.id.layout_auto_wifi_download_bottom)
            wifiCheckBox = wifiLayout?.findViewById(R.id.cb)
            // Both toggles start checked; enableFeature below may override them.
            wifiCheckBox?.isChecked = true
            wifiLayout?.findViewById<TextView>(R.id.tv_text)?.text =
                context.resources.getString(R.string.wifi_auto_download)
            mobileCheckBox = mobileLayout?.findViewById(R.id.cb)
            mobileCheckBox?.isChecked = true
            mobileLayout?.findViewById<TextView>(R.id.tv_text)?.text =
                context.resources.getString(R.string.receive_text_notify)
            understoodView = findViewById(R.id.tv_understood)
            confirmView = findViewById(R.id.tv_confirm)
            // Notice mode hides the tip and the second button and relabels the confirm button,
            // leaving one button that only closes.
            if (!isConfirmMode) {
                tipView?.visibility = View.GONE
                understoodView?.visibility = View.GONE
                confirmView?.text = context.resources.getString(R.string.understood)
            }
            // Missing keys fall back differently from the initial state. With enableFeature = {},
            // the top toggle stays checked, the bottom becomes unchecked and hasNumber is false.
            // With enableFeature null, both toggles stay checked.
            enableFeature?.let {
                wifiCheckBox?.isChecked = it.optBoolean("wifi_auto_download", true)
                mobileCheckBox?.isChecked = it.optBoolean("mobile_message", false)
                hasNumber = (it.optString("num").length > 0)
            }
        }

        private fun bindListeners() {
            if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18290).isSupported) {
                return
            }
            // Tapping anywhere on a row flips its checkbox and logs the new state. For example, a
            // checked top row becomes unchecked and logs ACTION_WIFI_OFF (5).
            wifiLayout?.setOnClickListener {
                wifiCheckBox?.let {
                    it.isChecked = !it.isChecked
                    reportAction(if (it.isChecked) ACTION_WIFI_ON else ACTION_WIFI_OFF)
                }
            }
            mobileLayout?.setOnClickListener {
                mobileCheckBox?.let {
                    it.isChecked = !it.isChecked
                    reportAction(if (it.isChecked) ACTION_MOBILE_ON else ACTION_MOBILE_OFF)
                }
            }
            confirmView?.setOnClickListener {
                // Confirm mode logs the jump and opens giftSchema as a deep link. Parse or
                // dispatch exceptions are caught and printed, so the dialog still closes. Notice
                // mode only logs the close.
                if (isConfirmMode) {
                    reportAction(ACTION_CONFIRM_JUMP)
                    try {
                        DeepLinkDispatcher2.openDeepLink(context, Uri.parse(giftSchema), false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    reportAction(ACTION_CONFIRM_CLOSE)

                }
                dismiss()
            }
            // This button closes without logging an action, but the choices are still reported by
            // dismiss().
            understoodView?.setOnClickListener {
                dismiss()
            }
        }

        /**
         * Every close that reaches dismiss() reports the toggles after the window is gone. With
         * the bottom toggle off, reserveCallback gets (top, false) at once. With it on and either
         * a bound phone or hasNumber, it gets (top, true). Otherwise the number dialog opens and
         * its result decides the second value. Nothing is reported when mobileCheckBox was never
         * found.
         */
        override fun dismiss() {
            if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18293).isSupported) {
                return
            }
            super.dismiss()
            mobileCheckBox?.let {
                val wifiChecked = wifiCheckBox!!.isChecked
                if (!it.isChecked) {
                    reserveCallback?.invoke(wifiChecked, false)
                } else {
                    if (SessionManager.getInstance().isBindPhone or hasNumber) {
                        reserveCallback?.invoke(wifiChecked, true)
                    } else {
                        // The number dialog calls onFailed on each invalid entry and may call
                        // onSuccess later, so reserveCallback can receive more than one result.
                        // Cancelling the number dialog sends none.
                        CommitNumberDialog(it.context, gameCard, trackHandler, object : ResultCallback {
                            override fun onSuccess() {
                                if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18282).isSupported) {
                                    return
                                }
                                Logger.d(TAG, "CommitNumberDialog, onSuccess")
                                reserveCallback?.invoke(wifiChecked, true)
                            }

                            override fun onFailed() {
                                if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18283).isSupported) {
                                    return
                                }
                                Logger.d(TAG, "CommitNumberDialog, onFailed")
                                reserveCallback?.invoke(wifiChecked, false)
                            }
                        }, submitNumberCallback).show()
                        // The self-info show event is logged by this dialog, right after the
                        // number dialog is shown.
                        reportSelfInfoShow()
                    }
                }
            }
        }

        /*
         * 通用参数:
         * from_source (gameCard参数)
         * page_name from_source
         * game_id (gameCard参数)
         * game_name (gameCard参数)
         * unified_game_id (gameCard参数)
         * group_id (gameCard参数)
         * params_for_special 固定值game_platform
         * target_app_id 固定值 2210
         */
        private fun buildEvent(eventName: String): Event? {
            // A null game card yields null, which makes each report method below return without
            // logging.
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(eventName), this, patchRedirect, false, 18289)
            if (result.isSupported) {
                return result.result as Event?
            }
            if (gameCard == null) {
                return null
            }
            return Event.create(eventName)
                .addParams("from_source", gameCard.source)
                .addParams("page_name", gameCard.source)
                .addParams("game_id", gameCard.gameId)
                .addParams("game_name", gameCard.gameName)
                .addParams("unified_game_id", gameCard.unifiedGameId)
                .addParams("group_id", gameCard.groupId)
                .addParams("params_for_special", "game_platform")
                .addParams("target_app_id", "2210")
        }

        private fun reportShow() {
            if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18285).isSupported) {
                return
            }
            if (trackHandler == null) {
                return
            }
            val event = buildEvent(POP_SHOW_EVENT) ?: return
            EventLogger.log(trackHandler, event)
        }

        /*
         * gc_order_pop_action 参数
         * action 1: wifi自动下载开关点击开启 2: 移动网络下消息提醒开启
         * action 5: wifi自动下载开关点击关闭 6: 移动网络下消息提醒关闭
         * action 3: 文案区域点击跳转 4: 我知道了 点击关闭
         */
        private fun reportAction(action: Int) {
            if (PatchProxy.proxy(arrayOf(action), this, patchRedirect, false, 18294).isSupported) {
                return
            }
            if (trackHandler == null) {
                return
            }
            val event = buildEvent(POP_ACTION_EVENT) ?: return
            // The action code is the only parameter added on top of the shared ones.
            event.addParams("action", action)
            EventLogger.log(trackHandler, event)
        }

        private fun reportSelfInfoShow() {
            if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18284).isSupported) {
                return
            }
            if (trackHandler == null) {
                return
            }
            val event = buildEvent(SELF_INFO_SHOW_EVENT) ?: return
            EventLogger.log(trackHandler, event)
        }
    }

    /**
     * Number-entry dialog opened from ReserveOptionDialog.dismiss(). Confirm checks the entry,
     * forwards a valid one to submitCallback and reports to callback; an invalid entry keeps the
     * dialog open.
     */
    private class CommitNumberDialog(
        context: Context,
        val appointment: GameCardAppointment?,
        val trackHandler: ITrackHandler?,
        val callback: ResultCallback?,
        val submitCallback: ((String) -> Unit)?
    ) : Dialog(context, R.style.reserve_download_dialog) {

        private var numberInput: EditText? = null
        private var cancelView: View? = null
        private var confirmView: View? = null
        /**
         * Stays true until a show action has actually been logged. That action is sent on the
         * first confirm tap, not in onCreate, and is retried on later taps while logging keeps
         * returning false.
         */
        private var pendingShowReport = true

        override fun onCreate(savedInstanceState: Bundle?) {
            if (PatchProxy.proxy(arrayOf(savedInstanceState), this, patchRedirect, false, 18271).isSupported) {
                return
            }
            super.onCreate(savedInstanceState)
            setContentView(R.layout.layout_commit_number)
            initViews()
            bindListeners()
        }

        private fun initViews() {
            if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18272).isSupported) {
                return
            }
            numberInput = findViewById(R.id.et_input_number)
            cancelView = findViewById(R.id.tv_cancel)
            confirmView = findViewById(R.id.tv_confirm)
        }

        private fun bindListeners() {
            if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18273).isSupported) {
                return
            }
            // Cancel dismisses and logs but calls neither callback, so no result goes back through
            // ResultCallback on this path.
            cancelView?.setOnClickListener {
                dismiss()
                reportAction(ACTION_CANCEL)
            }
            confirmView?.setOnClickListener {
                if (pendingShowReport) {
                    if (reportAction(ACTION_SHOW)) {
                        pendingShowReport = false
                    }
                }
                // When the field was not found, numberInput?.text is null and toString() gives
                // "null", which fails the check below.
                val numberString = numberInput?.text.toString()
                // The entry must be exactly 11 digits starting with 1. "12345678901" passes, while
                // "1234567890" (10 digits) and "22345678901" fail.
                if (Regex("^1\\d{10}$").matches(numberString)) {
                    // A valid entry goes to submitCallback before callback.onSuccess; then the
                    // result is logged and the dialog closes.
                    submitCallback?.invoke(numberString)
                    callback?.onSuccess()
                    reportAction(ACTION_CONFIRM, "success")
                    dismiss()
                } else {
                    Toast.makeText(
                        context, "请输入正确的手机号！",
                        Toast.LENGTH_SHORT
                    ).show()
                    // An invalid entry shows a toast, reports failure and leaves the dialog open
                    // for another try.
                    callback?.onFailed()
                    reportAction(ACTION_CONFIRM, "fail")
                }
            }
        }

        /*
         * 通用参数:
         * from_source (gameCard参数)
         * page_name from_source
         * game_id (gameCard参数)
         * game_name (gameCard参数)
         * unified_game_id (gameCard参数)
         * group_id (gameCard参数)
         * params_for_special 固定值game_platform
         * target_app_id 固定值 2210
         * gc_order_selfinfo_show 无event_bundle 参数
         */
        /*
         * gc_order_selfinfo_action 参数
         * action 1: 弹窗输入手机号展示 2: 用户点击手机号确认 3: 取消点击
         * result_type action 2中有, 可能值success或fail
         */
        private fun reportAction(action: Int, resultType: String = ""): Boolean {
            // Returns true only when an event was logged, which pendingShowReport depends on. With
            // no handler or no appointment, nothing is logged and false is returned. resultType
            // stays empty for the show and cancel actions.
            val result: PatchProxyResult =
                PatchProxy.proxy(arrayOf(action, resultType), this, patchRedirect, false, 18274)
            if (result.isSupported) {
                return result.result as Boolean
            }
            if (trackHandler == null) {
                return false
            }
            if (appointment == null) {
                return false
            }
            val event = Event.create(SELF_INFO_ACTION_EVENT)
                .addParams("from_source", appointment.source)
                .addParams("page_name", appointment.source)
                .addParams("game_id", appointment.gameId)
                .addParams("game_name", appointment.gameName)
                .addParams("unified_game_id", appointment.unifiedGameId)
                .addParams("group_id", appointment.groupId)
                .addParams("params_for_special", "game_platform")
                .addParams("target_app_id", "2210")
                .addParams("action", action)
                .addParams("result_type", resultType)
            EventLogger.log(trackHandler, event)
            return true
        }

        companion object {
            private const val ACTION_SHOW = 1
            private const val ACTION_CONFIRM = 2
            private const val ACTION_CANCEL = 3

            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Result channel used both by the login wait and by the number dialog. In the number dialog,
     * several calls may arrive.
     */
    interface ResultCallback {
        fun onSuccess()
        fun onFailed()
    }

    private class LoginLifecycleObserver(
        private val activity: FragmentActivity,
        private val callback: ResultCallback?
    ) : LifecycleObserver {

        /**
         * If the activity is already resumed, addObserver delivers ON_RESUME at once. Skipping
         * that first event makes the check run on the next resume, after returning from the login
         * page.
         */
        private var firstResume = true

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18281).isSupported) {
                return
            }
            if (firstResume) {
                firstResume = false
                return
            }
            // The login state is reported once, then the observer removes itself, so later resumes
            // report nothing. It is removed even when callback is null.
            callback?.let {
                if (SessionManager.getInstance().isLogin) {
                    it.onSuccess()
                } else {
                    it.onFailed()
                }
            }
            activity.lifecycle.removeObserver(this)
        }

        companion object {
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
        }
    }
}
