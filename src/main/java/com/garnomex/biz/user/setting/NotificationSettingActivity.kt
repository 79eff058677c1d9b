/*
 * Shows notification-related settings and lets the user change them. On each resume, if the user
 * is logged in, it fetches the private-message setting and the circle notification switches from
 * two endpoints, then shows them as a status text and two switch icons. A tap either opens another
 * screen or sends a save request carrying the negated flag for one switch. The flag and its icon
 * change only after the save callback reports success. joinCircleOn and circleUpdateOn are shared
 * by the fetch callback, the save callback and the icon updaters.
 */
package com.garnomex.biz.user.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.calvito.bcywebview.api.BCYUserApi
import com.calvito.bcywebview.net.SpaceApi
import com.garnomex.biz.user.R
import com.garnomex.biz.user.greeting.GreetSettingActivity
import com.garnomex.biz.user.privatemessage.PrivateMessageSettingActivity
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.AppSetting
import com.garnomex.commonbiz.model.SettingList
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest

class NotificationSettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * These key strings are sent in save requests and matched against unit.key from the fetched
     * settings list, so both sides must use the same text.
     */
    private val joinCircleKey = "circle_user_join"

    private val postCountKey = "circle_post_count"

    /**
     * Compared with appSetting.message.send to choose which private-message status text to show.
     */
    private val followValue = "follow"
    private lateinit var pushSetting: RelativeLayout
    private lateinit var askSetting: RelativeLayout
    private lateinit var privateMessageSetting: RelativeLayout
    private lateinit var joiningCircle: ImageView
    private lateinit var circleUpdate: ImageView
    private lateinit var privateSettingStatus: TextView
    /**
     * Stays null until the first fetch returns, and is passed to PrivateMessageSettingActivity as
     * it is, even when still null.
     */
    private var appSetting: AppSetting? = null

    /**
     * Both flags default to true, so a tap before the fetch completes sends false.
     */
    private var joinCircleOn = true
    private var circleUpdateOn = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_setting)
        // initUi must run before initAction, because initAction reads the lateinit views that
        // initUi assigns.
        initUi()
        initActionbar()
        // initData is not called here; onResume calls it, which also covers this first showing.
        initAction()
    }


    override fun initUi() {
        pushSetting = findViewById(R.id.rl_push)
        privateMessageSetting = findViewById(R.id.rl_private_message)
        askSetting = findViewById(R.id.rl_ask_setting)
        joiningCircle = findViewById(R.id.following_user_joining_circle)
        circleUpdate = findViewById(R.id.circle_update)
        privateSettingStatus = findViewById(R.id.tv_private_setting_status)
    }

    override fun initActionbar() {
        val actionBar = ActionBar(this, findViewById(R.id.base_action_bar))
        actionBar.setTitleRes(R.string.notify_setting)
    }

    override fun initData() {
        // When logged out, no request is sent, so the flags keep their defaults and the icons keep
        // their layout images.
        if (!SessionManager.getInstance().isLogin) return

        val paramsRequest = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
            .addParams("stype", "message")

        // Requests the settings of type "message"; the callback stores the result and refreshes
        // the status text.
        BCYCaller.call(BCYCaller.createService(SpaceApi::class.java).getSettings(paramsRequest),
            object : BCYDataCallback<AppSetting>() {
                override fun onDataResult(data: AppSetting?) {
                    handleSettingsResult(data)
                }

                private fun handleSettingsResult(data: AppSetting?) {
                    appSetting = data
                    refreshPrivateMessageStatus()
                }
            })

        val joinCircleRequest = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)

        BCYCaller.call(
            BCYCaller.createService(BCYUserApi::class.java).getNotifySettings(joinCircleRequest),
            object : BCYDataCallback<SettingList>() {
                override fun onDataResult(data: SettingList?) {
                    handleNotifySettings(data)
                }

                private fun handleNotifySettings(data: SettingList?) {
                    // A null response or null units list returns early, so the icons are not
                    // refreshed.
                    val units = data?.units ?: return
                    for (unit in units) {
                        // Unknown keys are ignored, and if a key appears twice the later unit
                        // wins.
                        when (unit.key) {
                            joinCircleKey -> {
                                joinCircleOn = unit.value
                            }
                            postCountKey -> {
                                circleUpdateOn = unit.value
                            }
                        }
                    }
                    // Both icons are redrawn even when no unit matched, showing whatever the flags
                    // currently hold.
                    updateJoinCircleIcon()
                    updateCircleUpdateIcon()
                }
            })
    }

    private fun refreshPrivateMessageStatus() {
        // Any other value, including a null appSetting or message, shows the second option text.
        val status = if (appSetting?.message?.send == followValue) {
            getString(R.string.privatemessage_select_one)
        } else {
            getString(R.string.privatemessage_select_two)
        }
        privateSettingStatus.text = status
    }

    override fun initAction() {
        pushSetting.setOnClickListener(this)
        askSetting.setOnClickListener(this)
        privateMessageSetting.setOnClickListener(this)
        joiningCircle.setOnClickListener(this)
        circleUpdate.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Matches the tapped view against each bound view by equality, which for views is
        // identity.
        when (v) {
            pushSetting -> { // Tap on push setting
                Intent().apply {
                    // Opens the system app-details page for this package, where the user can
                    // manage its notifications.
                    action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    data = Uri.fromParts("package", App.context().packageName, null)
                }.also { startActivity(it) }
            }
            askSetting -> { // Tap on ask setting
                GreetSettingActivity.start(this)
            }
            privateMessageSetting -> { // Tap on private message setting
                PrivateMessageSettingActivity.start(this, appSetting)
            }
            joiningCircle -> { // Tap on joining circle
                // Passes the negated flag but does not flip it here; the flip happens only in
                // SaveSettingCallback on success.
                switchNotificationSetting(joinCircleKey, !joinCircleOn)
            }
            circleUpdate -> { // Tap on circle update
                switchNotificationSetting(postCountKey, !circleUpdateOn)
            }
        }
    }

    @Checkpoint(force = true, value = "login")
    private fun switchNotificationSetting(type: String, value: Boolean) {
        saveNotificationSetting(type, value)
    }

    /**
     * The boolean is sent as the "value" parameter next to the setting key.
     */
    private fun saveNotificationSetting(s: String, value: Boolean) {
        val params = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
            .addParams("key", s)
            .addParams("value", value)
        val userApi = BCYCaller.getService(BCYUserApi::class.java)
        BCYCaller.call(
            userApi.saveNotifySetting(params),
            SaveSettingCallback(s, this).apply { sentValue = value }
        )
    }

    /**
     * A nested, not inner, class, so it reaches the activity through the constructor reference it
     * holds until the call finishes.
     */
    private class SaveSettingCallback(
        private val key: String,
        private val activity: NotificationSettingActivity
    ) : BCYDataCallback<Void>() {
        var sentValue = false

        override fun onDataResult(data: Void?) {

            // The key is matched against the activity's own key fields, so only the two known
            // switches are updated.
            when (key) {
                activity.joinCircleKey -> {
                    // Each confirmed save sets the local flag to the value that request sent.
                    activity.joinCircleOn = sentValue
                    activity.updateJoinCircleIcon()
                }
                activity.postCountKey -> {
                    activity.circleUpdateOn = sentValue
                    activity.updateCircleUpdateIcon()
                }
            }
        }

        /**
         * On failure, the flag and icon stay as they were and a network-error toast is shown.
         */
        override fun onDataError(error: BCYNetError?) {
            MyToast.show(activity, activity.getString(R.string.network_error))
        }
    }

    /**
     * Both icon helpers map true to switch_on and false to switch_off.
     */
    private fun updateJoinCircleIcon() {
        joiningCircle.setImageResource(
            if (joinCircleOn)
                R.drawable.switch_on
            else
                R.drawable.switch_off
        )
    }

    private fun updateCircleUpdateIcon() {
        circleUpdate.setImageResource(
            if (circleUpdateOn)
                R.drawable.switch_on
            else
                R.drawable.switch_off
        )
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so values changed in the screens opened from here show up on
        // return.
        initData()
    }


    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, NotificationSettingActivity::class.java)
            // A context that is not an Activity has no task to start into, so NEW_TASK is added.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
