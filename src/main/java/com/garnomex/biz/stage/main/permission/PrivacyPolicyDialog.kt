/*
 * Shows a centered, non-cancelable privacy consent dialog. Its body text links to the user
 * agreement and to the privacy policy. Its confirm and deny buttons dismiss it, call the caller's
 * listener and log the choice. onCreate inflates the layout, sizes the window, binds views and
 * logs an impression, and the scroll area is capped after its first layout pass.
 */
package com.garnomex.biz.stage.main.permission

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.garnomex.biz.stage.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.design.button.BcyButton
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC

class PrivacyPolicyDialog(private val activity: Activity) : AppCompatDialog(activity) {

    private var confirmBtn: BcyButton? = null
    private var denyBtn: BcyButton? = null
    private var policyText: TextView? = null
    private var confirmListener: View.OnClickListener? = null
    private var denyListener: View.OnClickListener? = null
    private var descScrollView: ScrollView? = null

    /**
     * Read only by setContentView in onCreate, so another layout must be assigned before the
     * dialog is first shown, and it needs the same view ids or the view fields stay null.
     */
    var layoutId = R.layout.dialog_privacy_policy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        initWindow()
        initView()
        initListener()
        EventLogger.log(
            Event.create("popups").apply {
                addParams("type", "personal_info_request")
                addParams("is_login_in", if (SessionManager.getInstance().isLogin()) "1" else "0")
            }
        )
    }

    private fun initWindow() {
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.menu_animation)
        // The width is 90% of the real screen width, truncated, so 1080 px gives 972 px.
        window?.setLayout((0.9 * UIUtils.getRealScreenWidth(context)).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Back presses and outside taps are ignored, so the buttons are the dialog's own way to
        // close it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    private fun initView() {
        policyText = findViewById(R.id.tv_privacy_policy_link)
        confirmBtn = findViewById(R.id.policy_btn_dismiss_btn)
        confirmBtn?.state = 0
        denyBtn = findViewById(R.id.policy_btn_deny)
        denyBtn?.state = 0
        initBtn()
        setLink()
        descScrollView = findViewById(R.id.scroll_policy_dialog)
        // Posted so it runs after layout, since measuredHeight read earlier would be 0 and no cap
        // would apply.
        descScrollView?.post {
            adjustHeight()
        }
    }

    // Caps the scroll area height depending on the app mode
    private fun adjustHeight() {
        val beforeHeight = descScrollView?.measuredHeight ?: 0
        // Converts dp to px with rounding: at density 2.0 the standard cap is 286 × 2 + 0.5 =
        // 572.5, which becomes 572 px, and app mode 2 gives 226 dp, which becomes 452 px.
        val limitHeight =
            ((if (CMC.getService(IUserService::class.java).getAppMode() == 2) HEIGHT_DP_COMPACT else HEIGHT_DP_STANDARD) * App.context().resources.displayMetrics.density + 0.5f).toInt()
        // Only ever shrinks the view, so a shorter scroll view keeps its wrapped height.
        if (beforeHeight > limitHeight) {
            val param = descScrollView?.layoutParams
            param?.height = limitHeight
            descScrollView?.layoutParams = param
        }
    }

    private fun initBtn() {
        // An empty or null channel returns early, and the deny button keeps the visibility its
        // layout gives it.
        if (TextUtils.isEmpty(App.getChannel())) {
            return
        }
        confirmBtn?.state = 0
        denyBtn?.visibility = View.VISIBLE
    }

    private fun initListener() {
        // Each button dismisses first, then calls the listener if one is set, then logs, so a
        // missing listener still dismisses and logs.
        confirmBtn?.setOnClickListener {
            dismiss()
            confirmListener?.onClick(it)
            logClick(true)
        }
        denyBtn?.setOnClickListener {
            dismiss()
            denyListener?.onClick(it)
            logClick(false)
        }
    }

    private fun logClick(isOpen: Boolean) {
        EventLogger.log(
            Event.create("popups_click").apply {
                addParams("type", "personal_info_request")
                addParams("is_login_in", if (SessionManager.getInstance().isLogin()) "1" else "0")
                // True is logged for confirm and false for deny, next to the same type and login
                // flag as the impression.
                addParams("action", if (isOpen) "open" else "close")
            }
        )
    }

    private fun setLink() {
        val click = object : ClickableSpan() {
            override fun onClick(widget: View) {

                // Uses the policy URL from the user service, or a fixed default when the service
                // returns null.
                DeepLinkDispatcher2.openDeepLink(
                    context,
                    Uri.parse(
                        CMC.getService(IUserService::class.java).getPrivacyPolicyUrl()
                            ?: "https://www.app.example/static/privacy"
                    ),
                    true
                )

            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = context.resources.getColor(R.color.D_P50);
            }
        }

        val agreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                DeepLinkDispatcher2.openDeepLink(
                    context,
                    Uri.parse(activity.getString(R.string.agreement_url)),
                    true
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = context.resources.getColor(R.color.D_P50);
            }
        }
        val policyHint: String = context.getString(R.string.full_privacy_policy_hint)
        val messageStr = String.format(policyHint, click)
        val spannableString = SpannableString(messageStr)
        // The offsets are fixed: the formatted hint needs agreement text at chars 13–18 and policy
        // text at 20–25, or the links land on the wrong words, and a string shorter than 26 chars
        // makes setSpan throw.
        spannableString.setSpan(agreementSpan, 13, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannableString.setSpan(click, 20, 26, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        policyText?.text = spannableString
        // Without LinkMovementMethod the ClickableSpans get no taps.
        policyText?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Returns this for chaining; the listener is read at click time, so it must be set before a
     * tap.
     */
    fun setConfirmListener(listener: View.OnClickListener): PrivacyPolicyDialog {
        this.confirmListener = listener
        return this
    }

    fun setDenyListener(denyListener: View.OnClickListener): PrivacyPolicyDialog {
        this.denyListener = denyListener
        return this
    }

    companion object {
        const val HEIGHT_DP_STANDARD = 286
        const val HEIGHT_DP_COMPACT = 226
    }
}
