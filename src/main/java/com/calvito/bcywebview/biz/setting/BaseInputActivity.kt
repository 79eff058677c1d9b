/*
 * Maps the passcode page's hooks onto chains of open methods, each defaulting to the next link.
 * The title, detail, button text and visibility, found layout and action click each delegate this
 * way. A subclass therefore overrides whichever link its own name uses. Input reaches the subclass
 * through onInputListener, and the code view is reachable through inputView or mViewModel.
 */
package com.calvito.bcywebview.biz.setting

import android.content.Context
import android.view.View
import com.garnomex.biz.user.adolescent.AdolescentPasscodeBaseActivity
import com.garnomex.commonbiz.verification.VerificationCodeView

/**
 * Base of the older passcode screens: the passcode page of biz.user.adolescent under the hooks
 * these screens override (each screen's version names them differently).
 */
abstract class BaseInputActivity : AdolescentPasscodeBaseActivity() {

    interface OnInputListener {
        fun onInput(text: String)
    }

    /** Read once the page is created; while false, the entered code does not switch the button. */
    var inputEnabled = true

    /** Hears each complete four-character entry. */
    var onInputListener: OnInputListener? = null
        set(value) {
            // Each assignment registers a fresh wrapper with the base, replacing the previous one.
            // Assigning null still registers a wrapper, and that wrapper ignores input.
            field = value
            setInputListener(object : OnPasscodeInputListener {
                override fun onPasscodeInput(passcode: String?) {
                    // A null passcode from the base is dropped rather than passed on.
                    if (passcode != null) value?.onInput(passcode)
                }
            })
        }

    /**
     * Both inputView and mViewModel return the same codeInput view.
     */
    val inputView: VerificationCodeView
        get() = codeInput

    val mViewModel: VerificationCodeView
        get() = codeInput

    fun getCurrentContext(): Context = this

    fun refreshInput() = updateButtonState()

    override fun usesActionBar(): Boolean = isBackButtonEnabled()

    override fun isInputEnabled(): Boolean = inputEnabled

    override fun getTitleText(): String = getSetCodeText()

    override fun getDetailText(): String = getSubtitle()

    /**
     * With the defaults, getButtonText resolves through getActionText to getNextText's empty
     * string, so the button stays hidden unless a subclass returns text.
     */
    override fun isButtonVisible(): Boolean = getButtonText().isNotEmpty()

    override fun getButtonText(): String = getActionText()

    override fun isFoundLayoutVisible(): Boolean = needsPassword()

    /**
     * The click runs submitInput, then submitPasscode, then verifyPassword, which does nothing by
     * default.
     */
    override fun onActionButtonClick() = submitInput()

    open fun getSetCodeText(): String = ""

    /**
     * The subtitle resolves through getTipText to getSetTipText, which is empty by default.
     */
    open fun getSubtitle(): String = getTipText()

    open fun getTipText(): String = getSetTipText()

    open fun getSetTipText(): String = ""

    open fun getActionText(): String = getNextText()

    open fun getNextText(): String = ""

    open fun needsPassword(): Boolean = false

    open fun submitInput() = submitPasscode()

    open fun submitPasscode() = verifyPassword()

    open fun verifyPassword() {}

    open fun isBackButtonEnabled(): Boolean = true

    open fun shouldShowNavigation(): Boolean = true

    open fun isFullscreen(): Boolean = false

    open fun isCancelable(): Boolean = true

    open fun isCloseMode(): Boolean = false

    open fun isNumericInput(): Boolean = true

    open fun autoShowKeyboard(): Boolean = false

    open fun isKeyboardAutoShown(): Boolean = autoShowKeyboard()

    open fun showsProgressBar(): Boolean = false

    open fun isSkipAllowed(): Boolean = false

    open fun isPasscodeRequired(): Boolean = false

    /**
     * No cache is kept: each call is a plain findViewById, and clearViewCache has nothing to
     * clear.
     */
    open fun findCachedView(i: Int): View? = findViewById(i)

    open fun clearViewCache() {}
}
