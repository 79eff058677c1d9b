/*
 * Provides a shared screen for entering a four-character passcode, where subclasses decide through
 * the abstract hooks whether an action bar, title, detail text, action button and forgot-passcode
 * entry appear. onCreate inflates the layout and then runs initActionbar, initUi and initAction in
 * that order, because the later steps use the views that initUi looks up. Input events from the
 * verification view refresh the button's look and, once four characters are present, pass the
 * passcode to the listener given to setInputListener. Button clicks go to the subclass, and clicks
 * on the forgot entry open a confirm dialog that leads to feedback.
 */
package com.garnomex.biz.user.adolescent

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.verification.VerificationCodeView
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Every hook is first called from onCreate, so a subclass's answers must already be available when
 * super.onCreate runs.
 */
abstract class AdolescentPasscodeBaseActivity: BaseActivity(),View.OnClickListener {

    companion object {
        // Hotfix redirect hook checked at the start of each method
        @JvmField
        var changeRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Assigned in initUi, so reading it before onCreate has run throws.
     */
    lateinit var codeInput: VerificationCodeView
    private lateinit var titleView: TextView
    private lateinit var detailView: TextView
    private lateinit var actionButton: Button
    private lateinit var foundLayout: LinearLayout
    /**
     * Stays null until setInputListener is called, and while null a completed passcode is dropped.
     */
    private var inputListener: OnPasscodeInputListener? = null

    interface OnPasscodeInputListener{
        fun onPasscodeInput(passcode: String?)
    }

    /**
     * True builds an ActionBar whose back button finishes the activity, and false hides top_bar
     * and shows stub_bar instead.
     */
    abstract fun usesActionBar(): Boolean

    /**
     * When false, updateButtonState leaves the button's background, colour and enabled state as
     * they are.
     */
    abstract fun isInputEnabled(): Boolean

    /**
     * A null or empty result hides the title view instead of setting its text.
     */
    abstract fun getTitleText(): String?

    abstract fun getDetailText(): String?

    abstract fun isButtonVisible(): Boolean

    /**
     * Read only when isButtonVisible returns true.
     */
    abstract fun getButtonText(): String?

    abstract fun isFoundLayoutVisible(): Boolean

    /**
     * Reached only through onClick, and the button gets that listener only when isButtonVisible is
     * true.
     */
    abstract fun onActionButtonClick()

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the proxy reports the call as handled, the whole setup, super.onCreate included, is
        // skipped.
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeRedirect, false, 13207).isSupported) return
        super.onCreate(savedInstanceState)
        // The layout must be set before the init steps, since they all look up views in it.
        setContentView(R.layout.activity_adolescent_setup)

        initActionbar()
        initUi()
        initAction()
    }

    override fun initActionbar() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeRedirect, false, 13208).isSupported) return
        if (this.usesActionBar()) {
            val barView = this.findViewById<View>(R.id.base_action_bar)
            val actionBar = ActionBar(this, barView)
            actionBar.setTitle("")
            actionBar.setListener(object : ActionBar.ActionBarListener {
                override fun onItemClick(id: Int) {}

                override fun onBackClick() {
                    if (PatchProxy.proxy(emptyArray<Any>(), this, changeRedirect, false, 13204).isSupported) return
                    finish()
                }
            })
        } else {
            val actionBar = this.findViewById<View>(R.id.top_bar)
            val stubBar = this.findViewById<View>(R.id.stub_bar)
            actionBar.visibility = View.GONE
            stubBar.visibility = View.VISIBLE
        }
    }

    override fun initUi() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeRedirect, false, 13206).isSupported) return
        titleView = findViewById(R.id.title)
        detailView = findViewById(R.id.detail)
        actionButton = findViewById(R.id.button)
        codeInput = findViewById(R.id.verificationCodeInput)
        foundLayout = findViewById(R.id.passcode_found)

        // getTitleText is called twice here, once for the check and once for the text.
        if (TextUtils2.isNullOrEmpty(this.getTitleText())) {
            this.titleView.visibility = View.GONE
        } else {
            this.titleView.text = this.getTitleText()
        }

        if (TextUtils2.isNullOrEmpty(this.getDetailText())) {
            this.detailView.visibility = View.GONE
        } else {
            this.detailView.text = this.getDetailText()
        }

        // isButtonVisible is asked again in initAction, so it must give the same answer both times
        // or visibility and the click listener disagree.
        if (this.isButtonVisible()) {
            this.actionButton.visibility = View.VISIBLE
            this.actionButton.text = this.getButtonText()
        } else {
            this.actionButton.visibility = View.GONE
        }

        if (this.isFoundLayoutVisible()) {
            this.foundLayout.visibility = View.VISIBLE
            if (!this.isButtonVisible()) {
                // Without the button, pin the "found passcode" entry to the bottom
                val layoutParams = this.foundLayout.layoutParams
                if (layoutParams is RelativeLayout.LayoutParams) {
                    layoutParams.addRule(12)
                }
            }
        }

        // Sets the starting look, for example empty input of length 0 leaves the button disabled.
        this.updateButtonState()
    }

    override fun initAction() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeRedirect, false, 13209).isSupported) return
        if (this.isButtonVisible()) {
            actionButton.setOnClickListener(this)
        }

        codeInput.setInputCompleteListener(object: VerificationCodeView.InputCompleteListener{
            override fun onInputComplete() {
                if (PatchProxy.proxy(emptyArray<Any>(), this, changeRedirect, false, 13202).isSupported) return
                updateButtonState()
                // With null content the button is still refreshed, but nothing reaches the
                // listener.
                val content = codeInput.inputContent?:return
                // Passcodes are four characters long
                if (content.length == 4){ inputListener?.onPasscodeInput(content) }
            }

            override fun onInputChanged() {
                if (PatchProxy.proxy(emptyArray<Any>(), this, changeRedirect, false, 13203).isSupported) return
                updateButtonState()
            }
        })

        if (this.isFoundLayoutVisible()) {
            foundLayout.setOnClickListener(this)
        }
    }

    override fun onClick(view: View?) {
        if (PatchProxy.proxy(arrayOf(view), this, changeRedirect, false, 13211).isSupported) return
        // A null view gives a null id, which matches neither branch.
        val id = view?.id
        when (id) {
            R.id.button -> this.onActionButtonClick()
            R.id.passcode_found -> this.onForgotPasscodeClick()
        }
    }

    fun updateButtonState() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeRedirect, false, 13214).isSupported) return
        // For example, "12" (length 2) gets the unchosen background and disables the button,
        // "1234" enables it, and "12345" disables it again, because only exactly four counts.
        if (this.isInputEnabled()) {
            // Null content returns before the button is touched, so it keeps its previous state.
            val token = codeInput.inputContent?:return
            val length = token.length
            if (length == 4) {
                this.actionButton.background = resources.getDrawable(R.drawable.adolescent_mode_choose_background)
                this.actionButton.setTextColor(resources.getColor(R.color.white))
                this.actionButton.isEnabled = true
            } else {
                this.actionButton.background = resources.getDrawable(R.drawable.adolescent_mode_unchoose_background)
                this.actionButton.setTextColor(resources.getColor(R.color.D_MidGray))
                this.actionButton.isEnabled = false
            }
        }

    }

    fun onForgotPasscodeClick() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeRedirect, false, 13215).isSupported) return
        // Checked again so a direct call does nothing when the forgot entry is hidden.
        if (this.isFoundLayoutVisible()) {
            try {
                this.showLossPasscodeDialog()
            } catch (e: Exception) {
            }
        }

    }

    fun showLossPasscodeDialog() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeRedirect, false, 13210).isSupported) return
        // Only the action button has a listener here, and it opens feedback for this activity.
        ConfirmDialog.Builder(this).setDescString(this.getString(R.string.adoset_setup_loss_passcode))
            .setActionString(this.getString(R.string.feedback))
            .setCancelString(this.getString(R.string.cancel_clear))
            .setActionClickListener { view ->
                openFeedback(this@AdolescentPasscodeBaseActivity,view)
            }.create().safeShow()
    }

    fun setInputListener(listener: OnPasscodeInputListener) {
        if (PatchProxy.proxy(arrayOf(listener), this, changeRedirect, false, 13212).isSupported) return
        this.inputListener = listener
    }

    private fun openFeedback(activity: AdolescentPasscodeBaseActivity, view: View?) {
        // Looks up IUserService through CMC on each call and asks it to open feedback for the
        // given activity.
        if (PatchProxy.proxy(arrayOf(activity,view), null, changeRedirect, true, 13216).isSupported) return
        CMC.getService(IUserService::class.java).goFeedback(activity)
    }
}
