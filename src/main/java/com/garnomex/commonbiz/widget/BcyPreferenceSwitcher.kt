/*
 * Shows a settings row with a text label at the start and an on/off image at the end, and keeps
 * the state in shared preferences under a key given in XML. The constructor reads the attributes
 * and takes the stored value, or the XML default, as the first state. The child views are created
 * only in onFinishInflate, so they exist only when the view is inflated from XML. Every change of
 * switch goes through switchStateChanged, which redraws the image, saves the value and notifies
 * the listener. A click flips the state and, if a report key is set, logs an event.
 */
package com.garnomex.commonbiz.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.commbizwidget.R
import com.garnomex.lib.base.App
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/*******************************************************************************
通用配置选择开关

@description
可以作为设置项的标题和开关。
 ******************************************************************************/
open class BcyPreferenceSwitcher : FrameLayout, View.OnClickListener {

    /**
     * Stays null until buildView runs; switchStateChanged uses a safe call, so a change before
     * then only saves and notifies.
     */
    private var switchImage: ImageView? = null
    private var nameView: TextView? = null

    /**
     * Default label size is 14dp in pixels, taken from the application context; prefNameSize in
     * XML overrides it.
     */
    private var nameSize: Float = UIUtils.dip2px(14, App.context()).toFloat()
    private var nameColor: Int = App.context().resources.getColor(R.color.D_HardGray)
    private var nameText: String = ""

    /**
     * Every assignment runs switchStateChanged, even one that repeats the current value, so each
     * one writes the preference and calls the listener.
     */
    var switch: Boolean = false
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, quickRedirect, false, 21730).isSupported) {
                return
            }
            field = value
            switchStateChanged(value)
        }
    var switchChangeListener: OnSwitchChangeListener? = null
    /**
     * When reportKey is empty, no click event is logged. When prefKey is empty, the state is
     * neither read from nor written to preferences.
     */
    private var reportKey: String = ""
    private var prefKey: String = ""
    // 为 true 时开关状态以 1/0 的 int 形式存储，否则以 boolean 存储
    private var useIntStorage: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initAttr(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?,
                defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttr(context, attrs)
    }

    /**
     * prefKey and useIntStorage must be set before readStoredSwitch, because together they decide
     * where and how the stored value is read.
     */
    private fun initAttr(context: Context, attrs: AttributeSet?) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, attrs), this, quickRedirect, false, 21735).isSupported) {
            return
        }
        attrs ?: return
        val arr = context.obtainStyledAttributes(attrs, R.styleable.BcyPreferenceSwitcher)
        reportKey = arr.getString(R.styleable.BcyPreferenceSwitcher_prefReportKey) ?: ""
        prefKey = arr.getString(R.styleable.BcyPreferenceSwitcher_prefKey) ?: ""
        nameSize = arr.getDimension(R.styleable.BcyPreferenceSwitcher_prefNameSize, nameSize)
        nameColor = arr.getColor(R.styleable.BcyPreferenceSwitcher_prefNameColor, nameColor)
        nameText = arr.getString(R.styleable.BcyPreferenceSwitcher_prefName) ?: ""
        useIntStorage = arr.getBoolean(R.styleable.BcyPreferenceSwitcher_prefIntInsteadBool, false)
        // This assignment also writes the value it just read back under prefKey. switchImage is
        // still null here, so the image is first drawn in buildView.
        switch = readStoredSwitch(arr.getBoolean(R.styleable.BcyPreferenceSwitcher_prefDefaultSwitch, false))
        arr.recycle()

        Logger.i(logTag, "init BcyPreferenceSwitcher prefKey: $prefKey, switch: $switch")
    }

    public override fun onFinishInflate() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 21731).isSupported) {
            return
        }
        super.onFinishInflate()
        buildView()
    }

    private fun buildView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 21732).isSupported) {
            return
        }
        // The label gets start gravity and the image gets end gravity, both vertically centred, so
        // in this FrameLayout they sit at opposite ends of one row.
        var layoutParam: FrameLayout.LayoutParams
        val textView = TextView(context).apply {
            text = nameText
            setTextColor(nameColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize)
        }
        nameView = textView
        layoutParam = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParam.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        addView(textView, layoutParam)


        switchImage = ImageView(context)
        switchImage!!.setOnClickListener(this)
        // Draws the first image, because the assignment in initAttr ran before switchImage
        // existed. It also saves the state again and calls any listener.
        switchStateChanged(switch)
        layoutParam = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParam.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        addView(switchImage, layoutParam)
    }

    /**
     * Each method here first calls PatchProxy.proxy; when the result isSupported, the method
     * returns without running its own body.
     */
    private fun switchStateChanged(isOn: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(isOn), this, quickRedirect, false, 21727).isSupported) {
            return
        }
        switchImage?.setImageResource(if (isOn) R.drawable.switch_on else R.drawable.switch_off)
        saveSwitchState(isOn)
        Logger.i(logTag, "switchStateChanged: $isOn")
        switchChangeListener?.onSwitchChanged(isOn)
    }

    /**
     * With an empty prefKey nothing is written. In int mode true is stored as 1 and false as 0.
     */
    open fun saveSwitchState(new: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(new), this, quickRedirect, false, 21733).isSupported) {
            return
        }
        if (prefKey.isNotEmpty()) {
            if (useIntStorage) {
                SPHelper.putInt(context, prefKey, if (new) 1 else 0)
            } else {
                SPHelper.putBoolean(context, prefKey, new)
            }
        }
    }


    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf<Any?>(v), this, quickRedirect, false, 21729).isSupported) {
            return
        }
        // The setter saves and notifies before the event is logged, so the log carries the new
        // state: going from off to on logs switch_type open.
        switch = !switch
        if (reportKey.isNotEmpty()) {
            EventLogger.log(Event.create(reportKey)
                    .addParams("switch_type", if (switch) "open" else "close"))
        }
    }

    fun setPrefName(name: String) {
        if (PatchProxy.proxy(arrayOf<Any>(name), this, quickRedirect, false, 21734).isSupported) {
            return
        }
        nameText = name
        nameView?.text = name
    }

    interface OnSwitchChangeListener {
        fun onSwitchChanged(isChecked: Boolean)
    }

    /**
     * In int mode only a stored 1 reads as on. With default true the fallback is 1, but a stored 2
     * would read as off.
     */
    open fun readStoredSwitch(default: Boolean): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(default), this, quickRedirect, false, 21728)
        if (result.isSupported) {
            return result.result as Boolean
        }
        var storedSwitch = default
        if (prefKey.isNotEmpty()) {
            storedSwitch = if (useIntStorage)
                SPHelper.getInt(context, prefKey, if (default) 1 else 0) == 1
            else
                SPHelper.getBoolean(context, prefKey, default)
        }
        return storedSwitch
    }


    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        private const val logTag = "BcyPreferenceSwitcher"
    }
}
