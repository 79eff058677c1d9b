/*
 * Shows one switch for whether the user accepts invitations, reading its state from the server and
 * writing it back on tap. onCreate inflates the layout and then runs initUi, initData and
 * initAction in that order. initData and initAction both use the lateinit views that initUi
 * assigns. The read and write callbacks both end in updateSwitchView, which keeps invitationOn and
 * the switch image in step. A failed read puts the progress widget in FAIL, and its retry listener
 * starts the read again.
 */
package com.garnomex.biz.user.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.garnomex.biz.user.R
import com.garnomex.biz.user.net.UserApiV2
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.jvm.JvmStatic

class QnASettingActivity : BaseActivity() {
    /**
     * Tapping this image sends the opposite of invitationOn to the server.
     */
    private lateinit var invitationSwitch: ImageView
    /**
     * Moves to ING while a read runs, DONE on success and FAIL on error.
     */
    private lateinit var bcyProgress: BcyProgress
    /**
     * Starts at true to match the default in updateSwitchView, so a tap before the first read
     * returns will request false.
     */
    private var invitationOn: Boolean = true

    public override fun onCreate(savedInstanceState: Bundle?) {
        // When PatchProxy reports the call as supported, the whole body is skipped; the same guard
        // opens every method below.
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 16137).isSupported) {
            return
        }
        // The true and false onTrace calls mark the start and end of the onCreate work.
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.QnASettingActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qna_setting)
        // initUi must come first, because reading a lateinit view before it is assigned throws
        // UninitializedPropertyAccessException.
        initUi()
        initData()
        initAction()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.QnASettingActivity", "onCreate", false)
    }

    override fun initUi() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16136).isSupported) return

        val actionBar = ActionBar(this, findViewById(R.id.base_action_bar))
        actionBar.setTitle(getString(R.string.QnA_Setting))
        actionBar.setListener(object : ActionBar.ActionBarListener {
            override fun onBackClick() {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16135).isSupported) {
                    return
                }
                this@QnASettingActivity.finish()
            }

            override fun onItemClick(id: Int) {

            }

        })
        bcyProgress = findViewById(R.id.common_progress)
        // The loading state stays until the read callback sets DONE or FAIL.
        bcyProgress.state = ProgressState.ING

        invitationSwitch = findViewById(R.id.invitation_iv)
    }

    override fun initData() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16145).isSupported) {
            return
        }
        // Reads the current setting for this session, sending the session token and INVITE_KEY.
        BCYCaller.call(
            BCYCaller.getService(UserApiV2::class.java)
                .getInvitationState(
                    SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().userSession.token)
                        .addParams("key", INVITE_KEY)
                )
                ,
            object : BCYDataCallback<InvitationState>() {
                override fun onDataError(bcyError: BCYNetError?) {
                    if (PatchProxy.proxy(arrayOf(bcyError), this, changeQuickRedirect, false, 16134).isSupported) {
                        return
                    }
                    super.onDataError(bcyError)
                    // FAIL leaves the switch image as it was.
                    bcyProgress.state = ProgressState.FAIL
                }

                override fun onDataResult(data: InvitationState?) {
                    if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 16133).isSupported) return
                    // A null result still counts as success: updateSwitchView draws the switch on
                    // and the state becomes DONE.
                    updateSwitchView(data)
                    bcyProgress.state = ProgressState.DONE
                }
            })
    }

    override fun initAction() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16142).isSupported) return
        invitationSwitch.setOnClickListener { onSwitchClicked(it) }
        bcyProgress.setRetryListener(
            { onRetryClicked(it) }
        )
    }

    private fun onSwitchClicked(view: View) {
        if (PatchProxy.proxy(arrayOf(this, view), null, changeQuickRedirect, true, 16144).isSupported) return
        // Sends the flipped value instead of toggling locally, so invitationOn and the image
        // change only when the reply arrives. For example, with invitationOn true the request
        // carries value false, and a reply of {"value":false} draws switch_off.
        BCYCaller.call(
            BCYCaller.getService(UserApiV2::class.java)
                .setInvitationState(
                    SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().userSession.token)
                        .addParams("key", INVITE_KEY)
                        .addParams("value", !invitationOn)
                )
                ,
            object : BCYDataCallback<InvitationState>() {
                // Only onDataResult is overridden, so this write never changes the progress
                // widget.
                override fun onDataResult(data: InvitationState?) {
                    if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 16132).isSupported) return
                    updateSwitchView(data)
                }
            })
    }

    private fun onRetryClicked(view: View) {
        if (PatchProxy.proxy(arrayOf(this, view), null, changeQuickRedirect, true, 16146).isSupported) {
            return
        }
        // initData does not set ING itself, so the retry sets it before reloading.
        bcyProgress.state = ProgressState.ING
        initData()
    }

    private fun updateSwitchView(invitationState: InvitationState?) {
        if (PatchProxy.proxy(arrayOf(invitationState), this, changeQuickRedirect, false, 16140).isSupported) return
        // A missing state or value counts as switched on
        invitationOn = invitationState?.switchValue ?: true
        // The drawable always follows invitationOn, so the next tap flips whatever is shown.
        invitationSwitch.setImageResource(
            if (invitationOn) R.drawable.switch_on
            else R.drawable.switch_off
        )
    }

    public override fun onResume() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16143).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.QnASettingActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.QnASettingActivity", "onResume", false)
    }

    public override fun onStart() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16141).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.QnASettingActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.QnASettingActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The focus flag is passed to PatchProxy as the byte 1 or 0.
        if (PatchProxy.proxy(arrayOf<Any?>((if (hasFocus) 1 else 0).toByte()), this, changeQuickRedirect, false, 16147).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.QnASettingActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object Launcher {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Setting key sent with both the read and the write request.
         */
        const val INVITE_KEY = "invite"

        @JvmStatic
        fun start(context: Context) {
            if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 16131).isSupported) return
            val intent = Intent(context, QnASettingActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
