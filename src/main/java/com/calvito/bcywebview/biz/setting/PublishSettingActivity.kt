/*
 * Shows a settings screen with one on/off switch for an AI setting whose value is kept on the
 * server. On creation it binds the action bar and views, asks UserApiV2 for the current state
 * using the session token, and redraws the switch icon from the reply. A tap on the switch sends
 * the opposite of the cached aiEnabled value, and only the server's reply changes that field and
 * the icon, so the screen shows no value the server has not returned. A hint below the switch ends
 * in a link that opens a fixed page through DeepLinkDispatcher2. Every method except the empty
 * onItemClick first asks PatchProxy whether to dispatch elsewhere and, if so, returns without
 * running its own body.
 */
package com.calvito.bcywebview.biz.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.garnomex.biz.user.net.UserApiV2
import com.garnomex.biz.user.setting.InvitationState
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.actionbar.ActionBarHelper
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.design.toast.MyToast
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Acts as its own click listener, so taps on the switch arrive in onClick below.
 */
class PublishSettingActivity : BaseActivity(), View.OnClickListener {

    private lateinit var AISelectCoverSwitch: ImageView
    private lateinit var hint: TextView

    /**
     * Cached server value; it stays false until a reply arrives, and toggleAiSetting sends its
     * negation rather than flipping it locally.
     */
    private var aiEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // When PatchProxy.isSupport accepts this call, accessDispatch runs in its place and the
        // return skips the body; the same guard opens the other methods.
        if (PatchProxy.isSupport(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 4597, arrayOf(Bundle::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 4597, arrayOf(Bundle::class.java), Void.TYPE)
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_setting)
        // The order matters: the layout must be set before initUi looks up views, and initUi must
        // run before initData and initAction because both reach the lateinit views, which throw
        // UninitializedPropertyAccessException if read before assignment.
        initActionbar()
        initUi()
        initData()
        initAction()
    }

    override fun initData() {
        if (PatchProxy.isSupport(arrayOf<Any>(), this, changeQuickRedirect, false, 4598, arrayOf<Class<*>>(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>(), this, changeQuickRedirect, false, 4598, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // Every request in this class carries the current user's session token as session_key.
        val request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().userSession.token)

        // The call is asynchronous and only onDataResult is overridden here, so on failure
        // aiEnabled keeps its value and the icon is not redrawn.
        BCYCaller.call(BCYCaller.createService(UserApiV2::class.java).getAISettingState(request), object : BCYDataCallback<InvitationState>() {

            override fun onDataResult(data: InvitationState) {
                if (PatchProxy.isSupport(arrayOf<Any>(data), this, changeQuickRedirect, false, 4612, arrayOf(InvitationState::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf<Any>(data), this, changeQuickRedirect, false, 4612, arrayOf(InvitationState::class.java), Void.TYPE)
                    return
                }
                // A missing value counts as enabled
                this@PublishSettingActivity.aiEnabled = data.switchValue ?: true
                this@PublishSettingActivity.refreshSwitchIcon()
            }
        })
    }

    override fun initActionbar() {
        if (PatchProxy.isSupport(arrayOf<Any>(), this, changeQuickRedirect, false, 4599, arrayOf<Class<*>>(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>(), this, changeQuickRedirect, false, 4599, arrayOf<Class<*>>(), Void.TYPE)
            return
        }

        // The helper wraps the base_action_bar view from the layout, so that view must be present
        // in activity_publish_setting.
        val actionbar = ActionBarHelper(this, findViewById(R.id.base_action_bar))

        actionbar.setTitle(getString(R.string.publish_settings))

        actionbar.setListener(object : ActionBar.ActionBarListener {
            override fun onBackClick() {
                if (PatchProxy.isSupport(arrayOf<Any>(), this, changeQuickRedirect, false, 4611, arrayOf<Class<*>>(), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf<Any>(), this, changeQuickRedirect, false, 4611, arrayOf<Class<*>>(), Void.TYPE)
                    return
                }
                finish()
            }

            // Item clicks are ignored.
            override fun onItemClick(position: Int) {}
        })
    }

    override fun initUi() {
        if (PatchProxy.isSupport(arrayOf<Any>(), this, changeQuickRedirect, false, 4600, arrayOf<Class<*>>(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>(), this, changeQuickRedirect, false, 4600, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        AISelectCoverSwitch = findViewById(R.id.ai_select_front_cover_iv)
        hint = findViewById(R.id.AI_hint)
    }

    override fun initAction() {
        if (PatchProxy.isSupport(arrayOf<Any>(), this, changeQuickRedirect, false, 4601, arrayOf<Class<*>>(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>(), this, changeQuickRedirect, false, 4601, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        AISelectCoverSwitch.setOnClickListener(this)


        // Clicking the link opens a fixed URI in the app's deep-link handling, and updateDrawState
        // restyles the linked text.
        val span = object : ClickableSpan() {
            override fun onClick(widget: View?) {
                if (PatchProxy.isSupport(arrayOf<Any?>(widget), this, changeQuickRedirect, false, 4609, arrayOf(View::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf<Any?>(widget), this, changeQuickRedirect, false, 4609, arrayOf(View::class.java), Void.TYPE)
                    return
                }
                DeepLinkDispatcher2.openDeepLink(this@PublishSettingActivity, Uri.parse("https://community.example/item/detail/6642204771375644936"), true)
            }

            override fun updateDrawState(ds: TextPaint?) {
                if (PatchProxy.isSupport(arrayOf<Any?>(ds), this, changeQuickRedirect, false, 4610, arrayOf(TextPaint::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf<Any?>(ds), this, changeQuickRedirect, false, 4610, arrayOf(TextPaint::class.java), Void.TYPE)
                    return
                }
                // The paint parameter is nullable, so the safe calls skip styling when none is
                // given; the link loses its underline and takes the D_B60 colour.
                ds?.isUnderlineText = false
                ds?.color = this@PublishSettingActivity.resources.getColor(R.color.D_B60)
            }
        }
        val spannableString = SpannableString(getString(R.string.AI_select_hint))
        // The last four characters of the hint act as the link
        spannableString.setSpan(span, spannableString.length - 4, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        hint.text = spannableString
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not respond.
        hint.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onClick(v: View?) {
        if (PatchProxy.isSupport(arrayOf<Any?>(v), this, changeQuickRedirect, false, 4602, arrayOf(View::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(v), this, changeQuickRedirect, false, 4602, arrayOf(View::class.java), Void.TYPE)
            return
        }
        when (v) {
            // Compares the clicked view with the switch field; taps from any other view do
            // nothing.
            AISelectCoverSwitch -> toggleAiSetting()
        }
    }

    private fun toggleAiSetting() {
        if (PatchProxy.isSupport(arrayOf<Any>(), this, changeQuickRedirect, false, 4603, arrayOf<Class<*>>(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>(), this, changeQuickRedirect, false, 4603, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // The request asks for the inverse of the cached value: with aiEnabled false it sends
        // value true, and the icon changes only once the reply arrives.
        val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("value", !aiEnabled)


        BCYCaller.call(BCYCaller.createService(UserApiV2::class.java).setAISetting(request), object : BCYDataCallback<InvitationState>() {
            override fun onDataResult(data: InvitationState) {
                if (PatchProxy.isSupport(arrayOf<Any>(data), this, changeQuickRedirect, false, 4613, arrayOf(InvitationState::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf<Any>(data), this, changeQuickRedirect, false, 4613, arrayOf(InvitationState::class.java), Void.TYPE)
                    return
                }
                // Same rule as the initial load: a reply with switchValue true or null sets
                // aiEnabled to true, and false sets it to false, then the icon follows.
                this@PublishSettingActivity.aiEnabled = data.switchValue ?: true
                this@PublishSettingActivity.refreshSwitchIcon()
            }

            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.isSupport(arrayOf<Any?>(error), this, changeQuickRedirect, false, 4614, arrayOf(BCYNetError::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf<Any?>(error), this, changeQuickRedirect, false, 4614, arrayOf(BCYNetError::class.java), Void.TYPE)
                    return
                }
                // Nothing else changes on error, so aiEnabled and the icon keep the last server
                // value and another tap sends the same request again.
                MyToast.show(this@PublishSettingActivity, getString(R.string.network_error))
            }

        })
    }

    private fun refreshSwitchIcon() {
        if (PatchProxy.isSupport(arrayOf<Any>(), this, changeQuickRedirect, false, 4604, arrayOf<Class<*>>(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>(), this, changeQuickRedirect, false, 4604, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // Picks the drawable from the cached flag alone; it is called only after a server reply,
        // never directly from a tap.
        if (aiEnabled) {
            AISelectCoverSwitch.setImageResource(R.drawable.switch_on)
        } else {
            AISelectCoverSwitch.setImageResource(R.drawable.switch_off)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun start(context: Context) {
            if (PatchProxy.isSupport(arrayOf<Any>(context), this, changeQuickRedirect, false, 4608, arrayOf(Context::class.java), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf<Any>(context), this, changeQuickRedirect, false, 4608, arrayOf(Context::class.java), Void.TYPE)
                return
            }
            val intent = Intent(context, PublishSettingActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context
            // that is not an Activity, such as an application or service context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
