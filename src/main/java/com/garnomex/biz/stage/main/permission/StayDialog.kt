/*
 * Shows a non-cancelable, centered dialog built from stage_dialog_stay, with three actions and a
 * clickable span inside its text. The caller configures it through chainable setters that only
 * store listeners. onCreate inflates the layout, then bindViews finds the views and builds the
 * span, and bindListeners wires the clicks to the companion handlers. Agree and the span dismiss
 * the dialog before calling their listener, and disagree finishes the host activity. The base-mode
 * action switches the user service to base mode and records a preference before calling its
 * listener, without dismissing the dialog.
 */
package com.garnomex.biz.stage.main.permission

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import com.garnomex.biz.stage.R
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.design.button.BcyButton
import com.garnomex.lib.base.App
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class StayDialog(private val activity: Activity) : AppCompatDialog(activity) {

    /**
     * Listeners are read at click time, so they may be set before or after the dialog is shown;
     * one that was never set is skipped.
     */
    private var agreeListener: View.OnClickListener? = null
    private var linkListener: View.OnClickListener? = null

    private var baseModeListener: View.OnClickListener? = null

    private var contentView: TextView? = null
    private var agreeButton: BcyButton? = null
    private var disagreeView: TextView? = null
    private var baseModeView: TextView? = null

    /**
     * Order matters: the layout must be set before bindViews looks up its views, and bindListeners
     * relies on those views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf(savedInstanceState),
                this,
                quickRedirect,
                false,
                12800
            ).isSupported
        ) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stage_dialog_stay)
        bindViews()
        bindListeners()
    }

    /**
     * Returns this for chaining, or the redirect's result when the hotfix redirect handles the
     * call; the other two setters work the same way.
     */
    fun setAgreeListener(listener: View.OnClickListener): StayDialog {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(listener), this, quickRedirect, false, 12807)
        if (result.isSupported) {
            return result.result as StayDialog
        }
        agreeListener = listener
        return this
    }

    fun setLinkListener(listener: View.OnClickListener): StayDialog {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(listener), this, quickRedirect, false, 12804)
        if (result.isSupported) {
            return result.result as StayDialog
        }
        linkListener = listener
        return this
    }

    fun setBaseModeListener(listener: View.OnClickListener): StayDialog {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(listener), this, quickRedirect, false, 12802)
        if (result.isSupported) {
            return result.result as StayDialog
        }
        baseModeListener = listener
        return this
    }

    private fun bindViews() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                quickRedirect,
                false,
                12801
            ).isSupported
        ) {
            return
        }
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.menu_animation)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside touches do not close the dialog, so it ends only through its
        // own actions.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        agreeButton = findViewById(R.id.stay_button_agree)
        disagreeView = findViewById(R.id.stay_disagree)
        baseModeView = findViewById(R.id.stay_agree_only_base_mode)
        // An id missing from the layout leaves its field null, and the safe calls below then skip
        // that view.
        contentView = findViewById(R.id.stay_content_2)
        val clickSpan = object : ClickableSpan() {
            // Dismisses first, then calls linkListener with the text view that was tapped.
            override fun onClick(widget: View) {
                if (PatchProxy.proxy(
                        arrayOf(widget), this, quickRedirect, false, 12797
                    ).isSupported
                ) {
                    return
                }
                dismiss()
                linkListener?.onClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                if (PatchProxy.proxy(
                        arrayOf(ds), this, quickRedirect, false, 12798
                    ).isSupported
                ) {
                    return
                }
                // Removes the underline and colors the span text with D_P50.
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(context, R.color.D_P50)
            }
        }
        val content = String.format(context.getString(R.string.stage_stay_2), clickSpan)
        val spannableString = SpannableString(content)
        // Fixed offsets mark characters 6 through 13 of the formatted text as the link. The string
        // must be at least 14 characters long, or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(clickSpan, 6, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        contentView?.text = spannableString
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        contentView?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun bindListeners() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                quickRedirect,
                false,
                12805
            ).isSupported
        ) {
            return
        }
        // Each click is routed to a companion function, with this dialog passed in explicitly.
        agreeButton?.setOnClickListener {
            onAgreeClick(this, it)
        }
        disagreeView?.setOnClickListener {
            onDisagreeClick(this, it)
        }
        baseModeView?.setOnClickListener {
            onBaseModeClick(this, it)
        }
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        private fun onAgreeClick(dialog: StayDialog, view: View) {
            if (PatchProxy.proxy(
                    arrayOf(dialog, view), null, quickRedirect, true, 12803
                ).isSupported
            ) {
                return
            }
            // Dismisses before calling agreeListener, so the listener runs while the dialog is
            // already closing.
            dialog.dismiss()
            dialog.agreeListener?.onClick(view)
        }

        private fun onDisagreeClick(dialog: StayDialog, view: View) {
            if (PatchProxy.proxy(
                    arrayOf(dialog, view), null, quickRedirect, true, 12799
                ).isSupported
            ) {
                return
            }
            // Finishes the host activity without dismissing the dialog or calling any listener.
            dialog.activity.finish()
        }

        private fun onBaseModeClick(dialog: StayDialog, view: View) {
            if (PatchProxy.proxy(
                    arrayOf(dialog, view), null, quickRedirect, true, 12806
                ).isSupported
            ) {
                return
            }
            // Base mode is entered and the version string stored before baseModeListener runs, so
            // the listener sees both already done. The dialog stays open unless the listener
            // closes it.
            CMC.getService(IUserService::class.java).goBaseMode()
            SPHelper.putString(
                App.context(),
                "privacy_permission",
                "privacy_version",
                "v1"
            )
            dialog.baseModeListener?.onClick(view)
        }

    }

}
