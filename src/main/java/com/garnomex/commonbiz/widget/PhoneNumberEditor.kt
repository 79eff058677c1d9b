/*
 * Builds one bordered input row from an area-code label, a phone-number field, a clear button and
 * an arrow. Construction reads the hint attribute, inflates the row, then wires listeners, in that
 * order. Typing shows or hides the clear button. Tapping the label or arrow opens a new area-code
 * dialog, and a pick replaces the label and signals the caller's watcher. Getters and
 * isPhoneNumValid read straight from the views.
 */
package com.garnomex.commonbiz.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.areacode.AreaCode
import com.garnomex.commonbiz.areacode.AreaCodeDialog
import com.garnomex.commonbiz.areacode.AreaCodeSelectListener
import com.garnomex.lib.base.utils.safeShow
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Serves as its own click listener for the clear button, the label and the arrow, and onClick
 * tells them apart by view id.
 */
class PhoneNumberEditor : RelativeLayout, View.OnClickListener {

    private var areaCodeView: TextView? = null
    private var phoneNumEditText: EditText? = null
    private var clearView: ImageView? = null
    private var moreAreaCodeView: ImageView? = null
    /**
     * Before inflation the field is still null, so setting the hint then only stores it, and
     * inflateView copies it across later.
     */
    var hint: String? = null
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 21776).isSupported) {
                return
            }
            field = value
            phoneNumEditText?.hint = value
            invalidate()
        }

    /**
     * Holds only the newest dialog. Each tap on the code overwrites it, and the pick callback
     * dismisses whatever is stored here.
     */
    var mDialog: AreaCodeDialog? = null

    /** Area codes the screen hands in (index letter to codes); its picker lists these in place of the setting. */
    var areaCodes: Map<String, List<AreaCode>>? = null

    /**
     * Only the most recent watcher is kept here to be signalled on area-code picks. Earlier ones
     * stay attached to the field but get no such signal.
     */
    private var textWatcher: TextWatcher? = null

    constructor (context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    private fun init(set: AttributeSet?) {
        if (PatchProxy.proxy(arrayOf(set), this, changeQuickRedirect, false, 21786).isSupported) {
            return
        }
        // Order matters here: attributes are read first, then the views are inflated, and
        // listeners are bound last because they need the inflated views.
        applyAttributes(set)
        inflateView()
        bindListeners()
    }

    private fun applyAttributes(set: AttributeSet?) {
        if (PatchProxy.proxy(arrayOf(set), this, changeQuickRedirect, false, 21782).isSupported) {
            return
        }
        val array = context.obtainStyledAttributes(set, R.styleable.PhoneNumberEditor)
        hint = array.getString(R.styleable.PhoneNumberEditor_hint)
        // The typed array must be recycled once read. Assigning hint above runs the setter while
        // the views are still null.
        array.recycle()
    }

    private fun inflateView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21783).isSupported) {
            return
        }
        // With this view as root, the layout is attached as children, and the returned view is
        // this one, so the lookups below search those children.
        val inflate = LayoutInflater.from(context).inflate(R.layout.phone_number_editor, this)
        background = ContextCompat.getDrawable(context, R.drawable.shape_solid_trans_stoke_1_e5e5e5_radius_6)
        areaCodeView = inflate.findViewById(R.id.area_code)
        phoneNumEditText = inflate.findViewById(R.id.login_phone_num)
        clearView = inflate.findViewById(R.id.login_phone_clear)
        moreAreaCodeView = inflate.findViewById(R.id.more_area_code)
        // Applies the hint stored by applyAttributes, which the setter could not push into the
        // field earlier.
        phoneNumEditText?.hint = hint
    }

    /**
     * The watcher is added beside the internal one, so both hear every edit, and the stored
     * reference is replaced.
     */
    fun addTextWatcher(textWatcher: TextWatcher) {
        if (PatchProxy.proxy(arrayOf(textWatcher), this, changeQuickRedirect, false, 21780).isSupported) {
            return
        }
        this.textWatcher = textWatcher
        phoneNumEditText?.addTextChangedListener(textWatcher)
    }

    private fun bindListeners() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21775).isSupported) {
            return
        }
        // This internal watcher only keeps the clear button in step with the text, and it reacts
        // to setText calls as well as typing.
        phoneNumEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (PatchProxy.proxy(arrayOf(s), this, changeQuickRedirect, false, 21773).isSupported) {
                    return
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (PatchProxy.proxy(arrayOf(s, start, count, after), this, changeQuickRedirect, false, 21771).isSupported) {
                    return
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (PatchProxy.proxy(arrayOf(s, start, before, count), this, changeQuickRedirect, false, 21772).isSupported) {
                    return
                }
                // For example, typing a first digit shows the button, and deleting the last
                // character hides it.
                if (s.isNotEmpty()) {
                    clearView?.visibility = View.VISIBLE
                } else {
                    clearView?.visibility = View.GONE
                }
            }

        })

        clearView?.setOnClickListener(this)

        moreAreaCodeView?.setOnClickListener(this)
        areaCodeView?.setOnClickListener(this)

    }


    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 21777).isSupported) {
            return
        }
        when (v?.id) {
            R.id.login_phone_clear -> {
                // Setting empty text fires the watchers, so the internal one hides the clear
                // button and added watchers see the change.
                phoneNumEditText?.setText("")
            }
        }
        // The label and the arrow behave the same. Each tap builds and shows a fresh dialog and
        // does not reuse the previous one.
        if ((v?.id == R.id.more_area_code) || (v?.id == R.id.area_code)) {
            context.let {
                val areaCode = AreaCodeDialog.Builder(it).setListener(object : AreaCodeSelectListener {
                    override fun onAreaCodeSelected(areaCode: String) {
                        if (PatchProxy.proxy(arrayOf(areaCode), this, changeQuickRedirect, false, 21774).isSupported) {
                            return
                        }
                        areaCodeView?.text = areaCode
                        mDialog?.dismiss()
                        // The text did not change, so the caller's watcher gets a null Editable
                        // here and must accept one.
                        textWatcher?.afterTextChanged(null)
                    }
                }).dialog
                mDialog = areaCode
                // The map is read again on every tap, so a change to areaCodes shows up in the
                // next dialog opened.
                areaCode?.areaCodes = areaCodes

                mDialog?.safeShow()
            }
        }
    }

    /**
     * The rule is chosen by the label text. Under "+86" the trimmed number must be exactly 11
     * digits, so "12345678901" passes and "1234567890" fails. Under any other code, two or more
     * characters pass, so "12" passes and "7" fails.
     */
    fun isPhoneNumValid(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21781)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val areaNum = areaCodeView?.text.toString()
        val phone = phoneNumEditText?.text.toString().trim()
        if (areaNum == "+86") {
            return phone.matches("^\\d{11}$".toRegex())
        } else {
            return phone.length > 1
        }
    }

    fun getAreaCode(): String {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21787)
        if (result.isSupported) {
            return result.result as String
        }
        // Returns the label exactly as shown, untrimmed, for example "+86".
        return areaCodeView?.text.toString()
    }

    fun getPhoneNum(): String {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21784)
        if (result.isSupported) {
            return result.result as String
        }
        val phoneNum = phoneNumEditText?.text.toString()
        return phoneNum.trim()
    }

    /**
     * Joins the label and the trimmed number with no separator, so "+86" and " 12345678901 " give
     * "+8612345678901".
     */
    fun getFullPhoneNum(): String {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21779)
        if (result.isSupported) {
            return result.result as String
        }
        return areaCodeView?.text.toString() + phoneNumEditText?.text.toString().trim()
    }

    fun setAreaCode(areaCode: String?) {
        if (PatchProxy.proxy(arrayOf(areaCode), this, changeQuickRedirect, false, 21785).isSupported) {
            return
        }
        // A null code leaves the current label in place.
        if (areaCode != null) {
            areaCodeView?.text = areaCode
        }
    }

    fun setPhoneNum(phoneNum: String?) {
        if (PatchProxy.proxy(arrayOf(phoneNum), this, changeQuickRedirect, false, 21778).isSupported) {
            return
        }
        // A null number is ignored, while any other value replaces the text and fires all
        // watchers, which also updates the clear button.
        if (phoneNum != null) {
            phoneNumEditText?.setText(phoneNum)
        }
    }



    companion object {
        // Hotfix redirect checked at the start of each method
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
