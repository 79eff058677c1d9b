/*
 * Edits a phone number as an area-code label plus a text field, with a clear button and an
 * area-code picker. An internal TextWatcher shows the clear button and bolds the text whenever the
 * field is non-empty. Clicking the label or its arrow builds an AreaCodeDialog. A selection writes
 * the label and then notifies the caller's watcher, because changing the label does not edit the
 * field. The getters read straight from the two views. Each method skips its body, or returns the
 * proxy's result, when PatchProxy.proxy reports isSupported.
 */
package com.garnomex.commonbiz.widget

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.areacode.AreaCodeDialog
import com.garnomex.commonbiz.areacode.AreaCodeSelectListener
import com.garnomex.lib.base.utils.safeShow
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class PhoneNumberEditor2 : ConstraintLayout, View.OnClickListener {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private var areaCodeView: TextView? = null
    private var phoneNumInput: EditText? = null
    private var moreAreaCodeView: ImageView? = null
    private var clearPhoneView: ImageView? = null
    /**
     * Holds the most recently built dialog so the selection callback can dismiss it; each click
     * replaces it with a new one.
     */
    var mDialog: AreaCodeDialog? = null
    /**
     * Only the last watcher passed to addTextWatcher is kept here, and only that watcher receives
     * the area-code notification.
     */
    private var textWatcher: TextWatcher? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21795).isSupported) return
        bindViews()
        setListeners()
    }

    private fun bindViews() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21794).isSupported) return
        val rootView = LayoutInflater.from(context).inflate(R.layout.phone_number_editor2, this)
        areaCodeView = rootView.findViewById(R.id.area_code)
        phoneNumInput = rootView.findViewById(R.id.login_phone_num)
        clearPhoneView = rootView.findViewById(R.id.login_phone_clear)
        moreAreaCodeView = rootView.findViewById(R.id.more_area_code)
        // Set in code, so it replaces any hint given in the layout.
        phoneNumInput?.hint = context.getString(R.string.input_phone_number_hint)
    }

    /**
     * The watcher is attached to the field alongside the internal one. Earlier watchers stay
     * attached but lose the area-code notification, because this field is overwritten.
     */
    fun addTextWatcher(textWatcher: TextWatcher) {
        if (PatchProxy.proxy(arrayOf(textWatcher), this, changeQuickRedirect, false, 21792).isSupported) return
        this.textWatcher = textWatcher
        phoneNumInput?.addTextChangedListener(textWatcher)
    }

    private fun setListeners() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21796).isSupported) return
        phoneNumInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (PatchProxy.proxy(
                        arrayOf(s, start, count, after),
                        this,
                        changeQuickRedirect,
                        false,
                        21788
                    ).isSupported
                ) return
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (PatchProxy.proxy(
                        arrayOf(s, start, before, count),
                        this,
                        changeQuickRedirect,
                        false,
                        21789
                    ).isSupported
                ) return
                // Drives both the clear button and the typeface. For example, typing "1" shows the
                // button and bold text, and deleting it hides the button and returns to normal
                // weight.
                if (s.isNotEmpty()) {
                    clearPhoneView?.visibility = View.VISIBLE
                    phoneNumInput?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                } else {
                    clearPhoneView?.visibility = View.GONE
                    phoneNumInput?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
            }

            override fun afterTextChanged(s: Editable) {
                if (PatchProxy.proxy(arrayOf(s), this, changeQuickRedirect, false, 21790).isSupported) return
            }
        })
        clearPhoneView?.setOnClickListener(this)
        moreAreaCodeView?.setOnClickListener(this)
        areaCodeView?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 21797).isSupported) return
        when {
            // Clearing goes through setText, so the internal watcher also hides the clear button
            // and resets the typeface.
            v?.id == R.id.login_phone_clear -> phoneNumInput?.setText("")
            // Both the label and the arrow open the same picker, built anew on each click.
            v?.id == R.id.more_area_code || v?.id == R.id.area_code -> {
                mDialog = AreaCodeDialog.Builder(context)
                    .setListener(object : AreaCodeSelectListener {
                        override fun onAreaCodeSelected(areaCode: String) {
                            if (PatchProxy.proxy(
                                    arrayOf(areaCode),
                                    this,
                                    changeQuickRedirect,
                                    false,
                                    21791
                                ).isSupported
                            ) return
                            areaCodeView?.text = areaCode
                            mDialog?.dismiss()
                            // Passes null in place of the Editable, so a watcher given to
                            // addTextWatcher must accept a null argument and re-read state itself,
                            // for example through isPhoneNumValid.
                            textWatcher?.afterTextChanged(null)
                        }
                    }).dialog
                mDialog?.safeShow()
            }
        }
    }

    fun isPhoneNumValid(): Boolean {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21793)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val areaCode = areaCodeView?.text.toString()
        val phoneNum = phoneNumInput?.text.toString().trim()

        // Only the exact label "+86" gets the strict rule: the trimmed number must be exactly 11
        // digits. So "13800138000" passes, while "1380013800" and "1380013800a" fail.
        if (areaCode == "+86") {
            return phoneNum.matches("^\\d{11}$".toRegex())
        }

        // Any other area code accepts any trimmed text of two or more characters, digits or not:
        // "5" fails, while "55" and "ab" pass.
        return phoneNum.isNotEmpty() && phoneNum.length > 1
    }

    /**
     * 获取地区码
     */
    fun getAreaCode(): String {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21801)
        if (result.isSupported) {
            return result.result as String
        }
        return areaCodeView?.text.toString()
    }

    /**
     * 获取手机号
     */
    fun getPhoneNum(): String {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21799)
        if (result.isSupported) {
            return result.result as String
        }
        // Trimmed the same way as in isPhoneNumValid, so the number that was checked matches the
        // number returned.
        return phoneNumInput?.text.toString().trim()
    }

    /**
     * 获取地区码与号码拼接字符
     */
    fun getFullPhoneNum(): String {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21802)
        if (result.isSupported) {
            return result.result as String
        }
        // Joined with no separator, and only the number is trimmed: label "+86" and input "
        // 13800138000 " give "+8613800138000".
        return areaCodeView?.text.toString() + phoneNumInput?.text.toString().trim()
    }

    /**
     * 设置地区码
     */
    fun setAreaCode(areaCode: String?) {
        if (PatchProxy.proxy(arrayOf(areaCode), this, changeQuickRedirect, false, 21800).isSupported) return
        // A null argument leaves the current label unchanged rather than clearing it.
        if (areaCode != null && areaCodeView != null) {
            areaCodeView?.text = areaCode
        }
    }

    /**
     * 设置手机号
     */
    fun setPhoneNum(phoneNum: String?) {
        if (PatchProxy.proxy(arrayOf(phoneNum), this, changeQuickRedirect, false, 21798).isSupported) return
        if (phoneNum != null && phoneNumInput != null) {
            // Goes through setText, so the internal watcher and any added watcher run as if the
            // user had typed the number.
            phoneNumInput?.setText(phoneNum)
        }
    }
}
