/*
 * Shows one on/off account setting as a switch image. It reads the setting's state from the server
 * when the screen is created, and sends the opposite value when the switch is tapped. onCreate
 * runs initActionbar, initUi, initData and initAction in that order. The field aiSelectEnabled is
 * the only shared state: both network callbacks set it from the server's reply and then go through
 * the companion's refreshSwitch to redraw the image, so the switch image only changes after a
 * reply arrives. Each method first calls PatchProxy.proxy with its own number and, when the
 * result's isSupported is true, returns at once and skips the rest of its body.
 */
package com.garnomex.biz.user.setting.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.biz.user.R
import com.garnomex.biz.user.net.UserApiV2
import com.garnomex.biz.user.setting.InvitationState
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class PublishSettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * The tappable switch image. It is lateinit, so it is bound in initUi, and any read before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var AISelectCoverSwitch: ImageView
    /**
     * Last state reported by the server. It is false until the first reply, and a null switchValue
     * in any reply is stored as true.
     */
    private var aiSelectEnabled: Boolean = false
    /**
     * Receives the spanned hint string in initAction; it is bound in initUi first.
     */
    private lateinit var hint: TextView

    /**
     * The true and false onTrace calls bracket the whole body, including all four init steps.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 16447).isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.publish.PublishSettingActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_setting)
        // Order matters: initUi binds the two lateinit views that initAction reads straight away
        // and that the reply handlers later redraw.
        initActionbar()
        initUi()
        initData()
        initAction()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.publish.PublishSettingActivity", "onCreate", false)
    }

    /**
     * Asks the server for the current setting, with the session token sent as session_key; on
     * success the reply is stored and the switch is redrawn.
     */
    override fun initData() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16453).isSupported) return
        val request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
        BCYCaller.call(BCYCaller.createService(UserApiV2::class.java).getAISettingState(request), object : BCYDataCallback<InvitationState>() {
            // This field shadows the companion's changeQuickRedirect, so the proxy check inside
            // this callback passes this object's own field, which nothing here assigns.
            private var changeQuickRedirect: ChangeQuickRedirect? = null
            override fun onDataResult(result: InvitationState) {
                handleResult(result)
            }

            // Example: a reply with switchValue false sets aiSelectEnabled to false and shows
            // switch_off, while switchValue null sets it to true and shows switch_on.
            private fun handleResult(result: InvitationState) {
                if (PatchProxy.proxy(arrayOf(result), this, changeQuickRedirect, false, 16443).isSupported) return
                this@PublishSettingActivity.aiSelectEnabled = result.switchValue ?: true
                refreshSwitch(this@PublishSettingActivity)
            }
        })
    }

    /**
     * Wraps the included action bar view, sets the screen title and makes the back button finish
     * the activity; item clicks do nothing.
     */
    override fun initActionbar() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16450).isSupported) return
        val actionBarView: View = findViewById(R.id.base_action_bar)
        val actionBar = ActionBar(this@PublishSettingActivity, actionBarView)
        actionBar.setTitle(this@PublishSettingActivity.getString(R.string.publish_settings))
        actionBar.setListener(object : ActionBar.ActionBarListener {
            private var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun onBackClick() {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16442).isSupported) return
                this@PublishSettingActivity.finish()
            }

            override fun onItemClick(position: Int) {
            }
        })
    }

    /**
     * Binds both views; this must run before initAction and before any server reply reaches
     * updateSwitchImage.
     */
    override fun initUi() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16446).isSupported) return
        this.AISelectCoverSwitch = findViewById(R.id.ai_select_front_cover_iv)
        this.hint = findViewById(R.id.AI_hint)
    }

    /**
     * Routes taps on the switch image to this activity's onClick and turns the tail of the hint
     * text into a link that opens a fixed address through DeepLinkDispatcher2.
     */
    override fun initAction() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16451).isSupported) return
        AISelectCoverSwitch.setOnClickListener(this)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            private var changeQuickRedirect: ChangeQuickRedirect? = null
            override fun onClick(view: View) {
                if (PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, 16440).isSupported) return
                val parse: Uri = Uri.parse("https://app.example/item/detail/6642204771375644936")
                DeepLinkDispatcher2.openDeepLink(
                    this@PublishSettingActivity,
                    parse,
                    true
                )
            }

            // Drops the underline and paints the link text with the D_B60 color resource instead
            // of the default link style.
            override fun updateDrawState(ds: TextPaint) {
                if (PatchProxy.proxy(arrayOf(ds), this, changeQuickRedirect, false, 16441).isSupported) return
                ds.isUnderlineText = false
                ds.color = resources.getColor(R.color.D_B60)
            }
        }
        // The hint string needs at least four characters; shorter text makes the span start
        // negative, and setSpan then throws.
        val spannableString: SpannableString = SpannableString(getString(R.string.AI_select_hint))
        // The last four characters of the hint act as the link
        spannableString.setSpan(clickableSpan, spannableString.length - 4, spannableString.length, 18)
        hint.text = spannableString
        // LinkMovementMethod is what delivers taps on the text to the ClickableSpan; without it
        // the span is drawn but never clicked.
        hint.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Passes taps from the switch to toggleAiSetting; any other view passed in is ignored.
     */
    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 16452).isSupported) return
        if (v == AISelectCoverSwitch) {
            toggleAiSetting()
        }
    }

    /**
     * Sends the negation of the stored state and then takes whatever the server replies as the new
     * state. Example: with aiSelectEnabled false the request carries value true, and a reply with
     * switchValue true turns the image to switch_on. The field is not changed locally, so two taps
     * before the first reply both send true. On a network error only a toast appears and the image
     * stays as it was.
     */
    private fun toggleAiSetting() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16448).isSupported) return
        val request: SimpleParamsRequest = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
            .addParams("value", !this.aiSelectEnabled)
        BCYCaller.call(
            BCYCaller.createService(UserApiV2::class.java).setAISetting(request),
            object : BCYDataCallback<InvitationState>() {
                private var changeQuickRedirect: ChangeQuickRedirect? = null

                override fun onDataResult(result: InvitationState) {
                    handleResult(result)
                }

                private fun handleResult(result: InvitationState) {
                    if (PatchProxy.proxy(arrayOf(result), this, changeQuickRedirect, false, 16444).isSupported) return
                    this@PublishSettingActivity.aiSelectEnabled = result.switchValue ?: true
                    refreshSwitch(this@PublishSettingActivity)
                }

                override fun onDataError(e: BCYNetError) {
                    if (PatchProxy.proxy(arrayOf(e), this, changeQuickRedirect, false, 16445).isSupported) return
                    MyToast.show(this@PublishSettingActivity, getString(R.string.network_error))
                }
            }
        )
    }

    /**
     * Chooses switch_on or switch_off from aiSelectEnabled; callers reach it through refreshSwitch
     * after each server reply.
     */
    private fun updateSwitchImage() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16455).isSupported) return
        if (this.aiSelectEnabled) {
            this.AISelectCoverSwitch.setImageResource(R.drawable.switch_on)
        } else {
            this.AISelectCoverSwitch.setImageResource(R.drawable.switch_off)
        }
    }

    /**
     * Only adds the trace calls around the platform callback.
     */
    public override fun onResume() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16457).isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.publish.PublishSettingActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.publish.PublishSettingActivity", "onResume", false)
    }

    public override fun onStart() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16449).isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.publish.PublishSettingActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.publish.PublishSettingActivity", "onStart", false)
    }

    public override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (PatchProxy.proxy(
                arrayOf(hasFocus),
                this,
                changeQuickRedirect,
                false,
                16454
            ).isSupported
        ) return
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.publish.PublishSettingActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        /**
         * Redirect field for the activity's own methods and the companion's; the anonymous
         * callbacks use their own fields instead.
         */
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun start(context: Context) {
            if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 16439).isSupported) return
            val intent: Intent = Intent(context, PublishSettingActivity::class.java)
            // A non-activity context needs FLAG_ACTIVITY_NEW_TASK
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Shared path that both network callbacks use to redraw the given activity's switch.
         * Unlike the instance methods, its proxy call passes null as the target and true as the
         * fourth argument.
         */
        private fun refreshSwitch(activity: PublishSettingActivity) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity), null, changeQuickRedirect, true, 16458).isSupported) return
            activity.updateSwitchImage()
        }
    }
}
