/*
 * Shows the notification settings screen: it fetches the private-message setting and two boolean
 * notification switches from the server, shows them, and lets the user change them. Each onResume
 * runs loadSettings, whose two independent callbacks fill appSetting and the two flags and then
 * redraw the status text and switch images. A switch tap sends the opposite of the current flag
 * through switchNotificationSetting. SaveSettingCallback then writes the flag back and calls the
 * matching refresh method, so a flag changes only after the server replies with success. The other
 * rows open the system details page for this app or other setting screens.
 */
package com.calvito.bcywebview.biz.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.calvito.bcywebview.api.BCYUserApi
import com.calvito.bcywebview.biz.privatemessage.PrivateMessageSettingActivity
import com.calvito.bcywebview.net.SpaceApi
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.actionbar.ActionBarHelper
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.AppSetting
import com.garnomex.commonbiz.model.SettingList
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.App
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.request.SimpleParamsRequest

class NotificationSettingActivity : BaseActivity(), View.OnClickListener {

    private lateinit var pushSetting: RelativeLayout
    private lateinit var privateMessageSetting: RelativeLayout
    private lateinit var askSetting: RelativeLayout
    private lateinit var joiningCircle: ImageView
    private lateinit var circleUpdate: ImageView
    private lateinit var privateSettingStatus: TextView

    /**
     * Null until the settings request returns, and passed as it is to
     * PrivateMessageSettingActivity, so that screen gets null if it is opened before the reply.
     */
    private var appSetting: AppSetting? = null
    /**
     * Internal so SaveSettingCallback can match its key against the same strings that the load
     * callback uses.
     */
    internal val circleUserJoinKey = "circle_user_join"
    internal val circlePostCountKey = "circle_post_count"
    private val followSendValue = "follow"

    /**
     * Both flags start as true, so a tap before the load reply, or while logged out when no load
     * runs, sends false.
     */
    internal var joiningCircleOn = true
    internal var circleUpdateOn = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_setting)
        initViews()
        initActionBar()
        // Listeners are bound after initViews because they go on the lateinit views that initViews
        // assigns.
        bindClickListeners()
    }

    fun initViews() {
        pushSetting = findViewById(R.id.rl_push)
        privateMessageSetting = findViewById(R.id.rl_private_message)
        askSetting = findViewById(R.id.rl_ask_setting)
        joiningCircle = findViewById(R.id.following_user_joining_circle)
        circleUpdate = findViewById(R.id.circle_update)
        privateSettingStatus = findViewById(R.id.tv_private_setting_status)
    }

    fun initActionBar() {
        val actionBar = findViewById<View>(R.id.base_action_bar)
        val actionBarHelper = ActionBarHelper(this, actionBar)
        actionBarHelper.setTitleRes(R.string.notify_setting)
    }

    fun loadSettings() {
        val sessionManager = SessionManager.getInstance()

        // When logged out no request is made: the flags keep their values and the status text is
        // never set.
        if (!sessionManager.isLogin) {
            return
        }

        val request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().userSession.token).addParams("stype", "message")
        BCYCaller.call(BCYCaller.createService(SpaceApi::class.java).getSettings(request), object : BCYDataCallback<AppSetting>() {
            override fun onDataResult(data: AppSetting?) {
                appSetting = data
                updatePrivateSettingStatus()
            }
        })

        val getNotifySettingRequest = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().userSession.token)
        BCYCaller.call(BCYCaller.createService(BCYUserApi::class.java).getNotifySettings(getNotifySettingRequest), object : BCYDataCallback<SettingList>() {
            override fun onDataResult(settingList: SettingList?) {
                // A null list or null units ends here without a refresh, leaving the switch images
                // as the layout drew them.
                val units = settingList?.units ?: return
                // Keys other than the two switch keys are ignored, and if a key repeats, the last
                // unit wins.
                units.forEach {
                    val key = it.key
                    if (key == circleUserJoinKey) {
                        joiningCircleOn = it.value
                    } else if (key == circlePostCountKey) {
                        circleUpdateOn = it.value
                    }
                }
                refreshJoiningCircle()
                refreshCircleUpdate()
            }
        })
    }

    fun updatePrivateSettingStatus() {
        // A null appSetting, a null message, or any send value other than "follow" all choose the
        // second string.
        privateSettingStatus.text = if (appSetting?.message?.send == followSendValue)
            getString(R.string.privatemessage_select_one) else getString(R.string.privatemessage_select_two)
    }

    fun bindClickListeners() {
        pushSetting.setOnClickListener(this)
        askSetting.setOnClickListener(this)
        privateMessageSetting.setOnClickListener(this)
        joiningCircle.setOnClickListener(this)
        circleUpdate.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with a stored view, and a view not listed does
        // nothing.
        when (v) {
            pushSetting -> {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // Builds a package URI so the settings intent opens the system details page of
                // this app.
                val uri = Uri.fromParts("package", App.context().packageName, null)
                intent.data = uri
                startActivity(intent)
            }
            askSetting -> {
                AskSettingActivity.start(this)
            }
            privateMessageSetting -> {
                PrivateMessageSettingActivity.start(this, appSetting)
            }
            joiningCircle -> {
                // Sends the negated value without touching the flag. SaveSettingCallback sets it
                // once the server confirms.
                switchNotificationSetting(circleUserJoinKey, !joiningCircleOn)
            }
            circleUpdate -> {
                // For example, if circleUpdateOn is true, false is sent. On success the callback
                // sets the flag to false and shows switch_off, and on error the flag stays true.
                switchNotificationSetting(circlePostCountKey, !circleUpdateOn)
            }
        }
    }

    // The login checkpoint runs before the body is executed
    @Checkpoint("login", force = true)
    private fun switchNotificationSetting(type: String, value: Boolean) {
        val request = SimpleParamsRequest.create()
        val userSession = SessionManager.getInstance().userSession
        val saveRequest = request.addParams("session_key", userSession.token)
                .addParams("key", type)
                .addParams("value", value)
        // The callback keeps the key and the sent value, so the reply updates only the switch that
        // made this request.
        BCYCaller.call(BCYCaller.getService(BCYUserApi::class.java).saveNotifySetting(saveRequest), SaveSettingCallback(this@NotificationSettingActivity, type, value))
    }

    internal fun refreshJoiningCircle() {
        // Called after the load and after each successful save, and it reads only the flag, so the
        // flag must be set first.
        joiningCircle.setImageResource(if (joiningCircleOn) R.drawable.switch_on else R.drawable.switch_off)
    }

    internal fun refreshCircleUpdate() {
        circleUpdate.setImageResource(if (circleUpdateOn) R.drawable.switch_on else R.drawable.switch_off)
    }

    override fun onResume() {
        super.onResume()
        // Reloading here fetches the status text and switches again each time the screen returns
        // to the front, for example after coming back from PrivateMessageSettingActivity.
        loadSettings()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, NotificationSettingActivity::class.java)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

}
