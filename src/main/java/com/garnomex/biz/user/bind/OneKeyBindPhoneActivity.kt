/*
 * Shows a one-key phone-binding screen that displays a masked number and carrier taken from the
 * launching intent, and binds that number once the user has ticked the terms checkbox. The
 * companion start methods pack the extras, initArgs reads them, initUi fills the views and builds
 * the carrier-specific terms text, and initAction wires the clicks, so onCreate must call them in
 * that order. The bind button shows a wait dialog and passes one of two callbacks to
 * AccountService.authorizeWithPlatform, picked by whether a profile key was given. The finish
 * helpers each post a BindEvent on the default EventBus before closing, while goToBindPhone closes
 * without posting one.
 */
package com.garnomex.biz.user.bind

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
import android.widget.CheckBox
import android.widget.TextView
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.auth.account.AccountService
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.design.button.BcyButton
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.dialog.WaitDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeShow
import com.bytedance.sdk.account.a.a.f
import com.bytedance.sdk.account.i.a.o
import com.bytedance.sdk.account.i.a.p
import com.bytedance.sdk.account.platform.a.b
import com.bytedance.sdk.account.platform.a.d
import com.bytedance.sdk.account.platform.u
import com.bytedance.sdk.account.platform.v
import org.greenrobot.eventbus.EventBus

class OneKeyBindPhoneActivity : BaseActivity() {
    private lateinit var closeBtn: VectorImageView
    private lateinit var carrierTv: TextView
    private lateinit var phoneMaskTv: TextView
    private lateinit var oneKeyBindBtn: BcyButton
    private lateinit var bindOtherPhoneTv: TextView
    private lateinit var bindPhoneTerm: TextView
    private lateinit var skipBtn: TextView
    private lateinit var bindPhoneHint: TextView
    private lateinit var protocolCheckBox: CheckBox

    /**
     * Selects the carrier branch in initUi. A null or unknown value matches no branch.
     */
    private var carrierType: String? = null
    /**
     * Shown exactly as received, so the masking must already be done by the caller.
     */
    private var phoneMask: String? = null

    // 是否由行为触发的
    private var isAction = false

    //是否是新用户
    private var isNewUser = false

    /**
     * Falls back to "mobile_bind" in initArgs. It is attached to both logged events and forwarded
     * to BindPhoneActivity.
     */
    private var source: String? = null
    private var accountService: AccountService? = null
    /**
     * Created on the first bind click and reused on later clicks. It is cleared in onDestroy.
     */
    private var loginCallback: b? = null

    private var waitDialog: WaitDialog? = null
    /**
     * A non-empty value selects GetCodeCallback and BindPhoneActivity.launchWithSkip. Null or
     * empty selects PhoneBindCallback and BindPhoneActivity.launch.
     */
    private var profileKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // The true and false flags bracket the start and end of the real onCreate work, so the
        // setup calls must stay between them.
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.garnomex.biz.user.bind.OneKeyBindPhoneActivity", "onCreate", true);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_key_bind_phone)
        initArgs()
        initUi()
        initAction()
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.garnomex.biz.user.bind.OneKeyBindPhoneActivity", "onCreate", false);
    }

    override fun initArgs() {
        setSlideable(false)

        carrierType = intent.getStringExtra(KEY_CARRIER_TYPE)
        phoneMask = intent.getStringExtra(KEY_PHONE_MASK)
        profileKey = intent.getStringExtra(KEY_PROFILE_KEY)
        isAction = intent.getBooleanExtra(KEY_ACTION, false)
        isNewUser = intent.getBooleanExtra(KEY_IS_NEW, false)

        // The start methods may put a null source. A missing or null extra becomes "mobile_bind".
        source = intent.getStringExtra(KEY_SOURCE) ?: "mobile_bind"

        accountService = AccountService.createAccountService(this)
        waitDialog = WaitDialog(this, R.style.Dialog)

        EventLogger.log(this, Event.create("mobile_bind_page_launch").addParams("get_verification_source", source))
    }

    override fun initUi() {
        closeBtn = findViewById(R.id.close_one_key_bind_phone_btn)
        carrierTv = findViewById(R.id.bind_phone_carrier_type)
        phoneMaskTv = findViewById(R.id.one_key_bind_phone_mask)
        oneKeyBindBtn = findViewById(R.id.one_key_bind_phone_btn)
        bindOtherPhoneTv = findViewById(R.id.bind_other_phone_tv)
        bindPhoneTerm = findViewById(R.id.one_key_bind_term)
        skipBtn = findViewById(R.id.skip_one_key_bind)
        bindPhoneHint = findViewById(R.id.bind_phone_hint)

        // 2 is the same value the checkbox listener sets for unchecked, and 0 is the value it sets
        // for checked.
        oneKeyBindBtn.state = 2

        if (isNewUser) {
            bindPhoneHint.text = getString(R.string.bind_phone_num_hint_for_new_user)
        } else {
            bindPhoneHint.text = getString(R.string.one_key_bind_phone_hint)
        }

        // Only startNewUser can set isAction to true. In that case the close button is swapped for
        // the skip button, whose path ends as a tourist rather than a cancel.
        if (isAction) {
            closeBtn.visibility = View.GONE
            skipBtn.visibility = View.VISIBLE
        } else {
            closeBtn.visibility = View.VISIBLE
            skipBtn.visibility = View.GONE
        }

        phoneMaskTv.text = phoneMask

        // "telecom_v2" and "telecom" share one branch. Any other value leaves the carrier label
        // and the terms text unset, so no links are shown.
        when (carrierType) {
            "mobile" -> {
                carrierTv.setText(R.string.one_key_cm_ad)
                val termName = getString(R.string.mobile_term)
                val uri = Uri.parse("https://static.example/obj/static-html/10086/1.html")
                applyTermsLinks(termName, uri)
            }
            "unicom" -> {
                carrierTv.setText(R.string.one_key_cu_ad)
                val termName = getString(R.string.unicom_term)
                val uri = Uri.parse("https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true")
                applyTermsLinks(termName, uri)
            }
            "telecom_v2", "telecom" -> {
                carrierTv.setText(R.string.one_key_ct_ad)
                val termName = getString(R.string.telecom_term)
                val uri = Uri.parse("https://e.189.cn/sdk/agreement/detail.do?hidetop=true")
                applyTermsLinks(termName, uri)
            }
        }

        // This must be assigned before initAction, which reads the lateinit field and would throw
        // if it were still unset.
        protocolCheckBox = findViewById(R.id.cb_agree_protocol)
    }

    /**
     * Formats the terms string with the carrier's term name and attaches three clickable spans.
     * Each span opens its URI through DeepLinkDispatcher2.
     */
    private fun applyTermsLinks(termName: String, uri: Uri) {
        val carrierSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                DeepLinkDispatcher2.openDeepLink(this@OneKeyBindPhoneActivity, uri, true)
            }

            override fun updateDrawState(ds: TextPaint) {
                // All three spans turn off the underline and recolour the link text with D_P50.
                ds.isUnderlineText = false
                ds.color = resources.getColor(R.color.D_P50)
            }
        }
        val agreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                DeepLinkDispatcher2.openDeepLink(this@OneKeyBindPhoneActivity, Uri.parse("https://app.example/static/agreement"), true)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = resources.getColor(R.color.D_P50)
            }
        }
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                DeepLinkDispatcher2.openDeepLink(this@OneKeyBindPhoneActivity, Uri.parse("https://app.example/static/privacy"), true)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = resources.getColor(R.color.D_P50)
            }
        }

        val template = getString(R.string.agree_one_key_login_term)
        val formatText = String.format(template, termName)
        val designText = SpannableString(formatText)
        // Fixed offsets assume the placeholder starts at index 6. For a term name of length 4, the
        // carrier span covers indices 6 to 10.
        designText.setSpan(carrierSpan, 6, termName.length + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // Measured from the end of the string: with a length of 40, privacy covers 34 to 40 and
        // the agreement covers 24 to 33. A change to the template's wording shifts these spans
        // onto the wrong text.
        designText.setSpan(privacySpan, designText.length - 6, designText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        designText.setSpan(agreementSpan, designText.length - 16, designText.length - 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        bindPhoneTerm.text = designText
        // Clicks on the ClickableSpan objects only reach them when LinkMovementMethod is set.
        bindPhoneTerm.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initAction() {
        closeBtn.setOnClickListener {
            finishWithCancel()
        }
        // Asks for confirmation first. Only the confirm action calls finishAsTourist; cancel
        // leaves the screen open.
        skipBtn.setOnClickListener {
            ConfirmDialog.Builder(this)
                    .setDescString(getString(R.string.tourist_mode_without_bind_phone))
                    .setCancelString(getString(R.string.cancel))
                    .setActionString(getString(R.string.confirm))
                    .setActionClickListener {
                        finishAsTourist()
                    }
                    .create().safeShow()
        }

        // Replaces this screen with the manual binding flow.
        bindOtherPhoneTv.setOnClickListener {
            goToBindPhone()
        }

        oneKeyBindBtn.setOnClickListener {
            // Binding is blocked until the protocol box is checked. Otherwise a toast is shown.
            if (protocolCheckBox.isChecked) {
                requestVerificationCode()
            } else {
                MyToast.show(getString(R.string.not_agree_to_terms_yet))
            }
        }

        protocolCheckBox.setOnCheckedChangeListener { _, isChecked: Boolean ->
            oneKeyBindBtn.state = if (!isChecked) 2 else 0
        }
    }

    /**
     * Shows the wait dialog, starts platform authorization with the stored callback, and logs the
     * click. The callback dismisses the dialog when it reports back.
     */
    private fun requestVerificationCode() {
        waitDialog.safeShow()

        if (profileKey.isNullOrEmpty()) {
            // A callback that already exists is kept. Repeated clicks therefore pass the same
            // object to authorizeWithPlatform again.
            if (loginCallback == null) {
                loginCallback = PhoneBindCallback(this)
            }
        } else {
            if (loginCallback == null) {
                loginCallback = GetCodeCallback(this, profileKey)
            }
        }

        // When accountService is null, no authorization starts but the wait dialog stays shown.
        accountService?.authorizeWithPlatform(loginCallback)

        EventLogger.log(this, Event.create("get_verification_click").addParams("get_verification_source", source))
    }

    /**
     * Called from GetCodeCallback on success. It posts BindEvent code 1 with the session key in
     * the extras, which may be null, and does not update SessionManager.
     */
    private fun notifySessionResult(sessionKey: String?) {
        val eventBus = EventBus.getDefault()
        val extra = Bundle()
        extra.putString("session_key", sessionKey)
        eventBus.post(BindEvent(1, extra))
        finish()
    }

    private fun finishWithCancel() {
        // Code 0 is posted by this helper, by the close button and by onBackPressed.
        EventBus.getDefault().post(BindEvent(0))
        finish()
    }

    private fun finishBound() {
        // The bound flag is set in SessionManager before listeners receive BindEvent code 1.
        SessionManager.getInstance().updateBindPhone(true)
        EventBus.getDefault().post(BindEvent(1))
        finish()
    }

    private fun finishAsTourist() {
        // Code 2 is posted only after the skip dialog has been confirmed.
        EventBus.getDefault().post(BindEvent(2))
        finish()
    }

    /**
     * Shown for error codes "1001" and "1057". Its action leaves for the manual binding flow, and
     * cancel keeps this screen open.
     */
    private fun showAlreadyBoundDialog() {
        ConfirmDialog.Builder(this)
                .setTitleString(getString(R.string.unenable_bind_phone_num))
                .setDescString(getString(R.string.already_bind_phone_num))
                .setActionString(getString(R.string.change_phone_num))
                .setActionClickListener {
                    goToBindPhone()
                }
                .setCancelString(getString(R.string.cancel))
                .create().safeShow()
    }

    private fun goToBindPhone() {
        // Same profile-key split as requestVerificationCode. The skip variant also receives
        // isAction.
        if (profileKey.isNullOrEmpty()) {
            BindPhoneActivity.launch(this, source)
        } else {
            BindPhoneActivity.launchWithSkip(this, source, isAction)
        }
        // Finishes without posting any BindEvent, leaving the outcome to BindPhoneActivity.
        finish()
    }

    override fun getCurrentPageInfo(): PageInfo {
        // Created lazily on first request and reused afterwards.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("mobile_bind_1click")
        }
        return currentPageInfo
    }

    override fun onBackPressed() {
        // The default back handling runs first. finishWithCancel then posts code 0 and calls
        // finish.
        super.onBackPressed()
        finishWithCancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls logout on the account service, then calls the no-argument method of whichever of
        // the two callback bases the stored callback extends. Clearing the field lets a recreated
        // activity build a fresh callback.
        accountService?.logout()
        (loginCallback as? u)?.b()
        (loginCallback as? v)?.a()
        loginCallback = null
    }

    /**
     * Used when no profile key is given. Success marks the phone as bound via finishBound.
     */
    class PhoneBindCallback constructor(private val activity: OneKeyBindPhoneActivity) : u(activity) {

        override fun a(response: f<o>?) {
            activity.waitDialog?.safeDismiss()
            activity.finishBound()
        }

        override fun a(error: d?) {
            activity.waitDialog?.safeDismiss()
            // These two codes open the already-bound dialog. Any other code, or a null error,
            // toasts error?.d.
            if (error?.c == "1001" || error?.c == "1057") {
                activity.showAlreadyBoundDialog()
            } else {
                MyToast.show(error?.d)
            }
        }
    }

    /**
     * Used when a profile key is given, and that key is passed to the base constructor. Success
     * returns a session key instead of marking the phone as bound.
     */
    class GetCodeCallback constructor(private val activity: OneKeyBindPhoneActivity, profileKey: String?) : v(activity, profileKey) {

        override fun a(response: f<p>?) {
            activity.waitDialog?.safeDismiss()
            // Each link in the safe-call chain may be null, in which case a null session key is
            // posted.
            activity.notifySessionResult(response?.aX?.f()?.h_3)
        }

        override fun a(error: d?) {
            activity.waitDialog?.safeDismiss()
            // Handles errors the same way as PhoneBindCallback.
            if (error?.c == "1001" || error?.c == "1057") {
                activity.showAlreadyBoundDialog()
            } else {
                MyToast.show(error?.d)
            }
        }
    }

    override fun onResume() {
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.garnomex.biz.user.bind.OneKeyBindPhoneActivity", "onResume", true);
        super.onResume()
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.garnomex.biz.user.bind.OneKeyBindPhoneActivity", "onResume", false);
    }

    override fun onStart() {
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.garnomex.biz.user.bind.OneKeyBindPhoneActivity", "onStart", true);
        super.onStart()
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.garnomex.biz.user.bind.OneKeyBindPhoneActivity", "onStart", false);
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.garnomex.biz.user.bind.OneKeyBindPhoneActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        const val KEY_CARRIER_TYPE = "carrier_type"
        const val KEY_PHONE_MASK = "phone_mask"
        const val KEY_ACTION = "action"
        const val KEY_IS_NEW = "is_new"
        const val KEY_SOURCE = "source"
        const val KEY_PROFILE_KEY = "profile_key"

        /**
         * Carries no profile key, action or new-user flag, so the screen opens with the close
         * button, the ordinary hint and PhoneBindCallback.
         */
        @JvmStatic
        fun start(context: Context, carrierType: String?, phoneMask: String?, source: String?) {
            Intent(context, OneKeyBindPhoneActivity::class.java).let {
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity.
                if (context !is Activity) {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                it.putExtra(KEY_CARRIER_TYPE, carrierType)
                it.putExtra(KEY_PHONE_MASK, phoneMask)
                it.putExtra(KEY_SOURCE, source)
                context.startActivity(it)
            }
        }

        @JvmStatic
        fun startNewUser(context: Context, carrierType: String?, phoneMask: String?, source: String?, profileKey: String?, isAction: Boolean) {
            Intent(context, OneKeyBindPhoneActivity::class.java).let {
                if (context !is Activity) {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                it.putExtra(KEY_CARRIER_TYPE, carrierType)
                it.putExtra(KEY_PHONE_MASK, phoneMask)
                it.putExtra(KEY_SOURCE, source)
                it.putExtra(KEY_IS_NEW, true)
                it.putExtra(KEY_PROFILE_KEY, profileKey)
                it.putExtra(KEY_ACTION, isAction)
                context.startActivity(it)
            }
        }
    }
}
