/*
 * Shows a dialog whose look is set through chained setters and applied later. onCreateView
 * inflates the chosen layout and passes a ViewHolder of it to the ConvertListener, which fills and
 * wires the views. onStart then writes dim, gravity, size, animations and cancel behaviour onto
 * the dialog window. Setters only store values, so they must run before those callbacks.
 */
package com.bytedance.awemeopen.apps.framework.framework.c

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bytedance.awemeopen.apps.framework.R

open class ConfigurableDialogFragment : DialogFragment() {

    /**
     * Layout resource to inflate; 0 or less makes onCreateView return null, so no content view is
     * created.
     */
    private var layoutResId: Int = 0
    private var dimAmount: Float = 0.5f
    private var gravityBottom  = false
    /**
     * Width and height are in dp, and 0 has a special meaning: width fills the screen less the
     * margins, and height wraps its content.
     */
    private var width = 0
    private var height = 0
    /**
     * Margin in dp on each side, used only when width is 0.
     */
    private var horizontalMargin = 0
    private var windowAnimations = 0
    private var cancelable: Boolean = true
    var attachedContext: Context? = null
    private var convertListener: ConvertListener? = null

    interface ConvertListener {
        fun convert(holder: ViewHolder, dialog: ConfigurableDialogFragment)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called with no argument, setDialogStyle() just returns the full-screen style, so every
        // instance uses that style.
        setStyle(STYLE_NO_TITLE, setDialogStyle())
    }

    fun setDialogStyle(style: Int = R.style.fullScreenDialog) = style


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (layoutResId > 0) {
            inflater.inflate(layoutResId, container, false).apply {
                // The listener runs on each inflation, so after the view is recreated it must bind
                // the views again.
                convertListener?.convert(ViewHolder.create(this), this@ConfigurableDialogFragment)
            }
        } else {
            null
        }

    }

    override fun onStart() {
        super.onStart()
        applyWindowParams()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun applyWindowParams() {
        dialog!!.window?.apply {
            attributes = attributes.apply {
                this.dimAmount = this@ConfigurableDialogFragment.dimAmount
                if (gravityBottom) {
                    gravity = Gravity.BOTTOM
                }
                this.width = when (this@ConfigurableDialogFragment.width) {
                    // Example: at density 2.0 on a 1080 px screen with a 16 dp margin, the width
                    // is 1080 - 32 * 2 = 1016 px.
                    0 -> getScreenWidth(this@ConfigurableDialogFragment.context!!) - (dpToPx(this@ConfigurableDialogFragment.context!!, horizontalMargin.toFloat()) * 2)
                    else -> {
                        dpToPx(this@ConfigurableDialogFragment.context!!, this@ConfigurableDialogFragment.width.toFloat())
                    }
                }
                this.height = when (this@ConfigurableDialogFragment.height) {
                    0 -> ViewGroup.LayoutParams.WRAP_CONTENT
                    else -> {
                        dpToPx(this@ConfigurableDialogFragment.context!!, this@ConfigurableDialogFragment.height.toFloat())
                    }
                }
                if (this@ConfigurableDialogFragment.windowAnimations != 0) {
                    // Inside this block the call resolves to Window.setWindowAnimations, not the
                    // fragment's setter of the same name.
                    setWindowAnimations(this@ConfigurableDialogFragment.windowAnimations)
                }
            }
        }
        dialog?.setCancelable(cancelable)
        dialog?.setCanceledOnTouchOutside(cancelable)
    }

    fun setDimAmount(dimAmount: Float) = this.apply {
        this.dimAmount = dimAmount
    }

    fun setGravityBottom(gravityBottom: Boolean) = this.apply {
        this.gravityBottom = gravityBottom
    }

    fun setSize(width: Int, height: Int) = this.apply {
        this.width = width
        this.height = height
    }

    fun setHorizontalMargin(horizontalMargin: Int) = this.apply {
        this.horizontalMargin = horizontalMargin
    }

    fun setWindowAnimations(windowAnimations: Int) = this.apply {
        this.windowAnimations = windowAnimations
    }

    fun setDialogCancelable(cancelable: Boolean) = this.apply {
        this.cancelable = cancelable
    }

    /**
     * The current time in milliseconds serves as the fragment tag, so two shows in the same
     * millisecond share a tag.
     */
    fun show(manager: FragmentManager) = this.apply {
        show(manager, System.currentTimeMillis().toString())
    }

    /**
     * Returns Unit, so it cannot be chained with the other setters; call it on its own before
     * show.
     */
    fun setDialogLayoutId(id: Int = 0) {
        layoutResId = id
    }

    private fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    private fun dpToPx(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 7 dp at density 1.5 gives 10.5
        // + 0.5 = 11.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun setConvertListener(convertListener: ConvertListener): ConfigurableDialogFragment {
        this.convertListener = convertListener
        return this
    }
}
