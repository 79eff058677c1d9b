/*
 * Wraps any content view in a shared bottom sheet layout that holds a top decoration view, then
 * shows it as a Material bottom sheet. setContentView inflates the wrapper into rootView. onCreate
 * sets the decoration's visibility and the background. onStart posts a peek height calculation
 * that runs after the wrapper is laid out. Lifecycle and focus events go to the optional callbacks
 * after the superclass has handled them.
 */
package com.garnomex.design.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.garnomex.lib.base.App
import com.garnomex.lib.design.R
import com.bytedance.common.utility.Logger
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

open class BcyBottomSheetDialog(context: Context, theme: Int, var showTopDecoration: Boolean = true) : BottomSheetDialog(context, theme) {
    private var peekHeight: Int = 0
    private var peekHeightWithOffset = false
    var windowFocusCallback: WindowFocusCallback? = null
    var lifecycleCallback: LifecycleCallback? = null
    /**
     * showTopDecoration and backgroundRes are read only in onCreate, so changing them after the
     * dialog is created has no visible effect.
     */
    var backgroundRes=R.drawable.shape_solid_white_top_radius_6

    constructor(context: Context) : this(context, R.style.BottomSheetDialog)

    override fun setContentView(layoutResId: Int) {
        // Call one of the setContentView overloads before onCreate runs, because onCreate reads
        // the lateinit rootView without checking that it is initialized.
        rootView = LayoutInflater.from(context).inflate(R.layout.bcy_bottom_sheet_dialog, null) as LinearLayout
        rootView.addView(layoutInflater.inflate(layoutResId, rootView, false))
        super.setContentView(rootView)
    }

    override fun setContentView(view: View) {
        rootView = LayoutInflater.from(context).inflate(R.layout.bcy_bottom_sheet_dialog, null) as LinearLayout
        rootView.addView(view)
        super.setContentView(rootView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleCallback?.onCreate(savedInstanceState)

        rootView.findViewById<View>(R.id.top_decoration).visibility = if (showTopDecoration) {
            View.VISIBLE
        } else {
            View.GONE
        }
        rootView.setBackgroundResource(backgroundRes)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        windowFocusCallback?.onWindowFocusChanged(hasFocus)
        if (Logger.debug()) {
            Logger.d(TAG, "hasFocus: $hasFocus")
        }
    }

    override fun onStart() {
        super.onStart()
        lifecycleCallback?.onStart()
        if (!::rootView.isInitialized) return
        val behavior = getBehavior()
        // The post waits for layout so that rootView.height is measured. For example, peekHeight
        // 300 set with offset, a 20px decoration and an 800px root give a peek of 320. A
        // peekHeight of 0, or anything above 800, makes the peek the full root height.
        rootView.post {
            if (peekHeight > 0 && peekHeight <= rootView.height) {
                behavior.peekHeight = if (peekHeightWithOffset) {
                    peekHeight + rootView.findViewById<View>(R.id.top_decoration).measuredHeight
                } else {
                    peekHeight
                }
            } else {
                behavior.peekHeight = rootView.height
            }
        }
    }

    override fun onStop() {
        super.onStop()
        lifecycleCallback?.onStop()
    }

    /**
     * dialog抛出IllegalArgumentException
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: IllegalArgumentException) {
            // Outside the local test channel the exception is swallowed, so callers never see it
            // from dismiss.
            if (App.isLocalTestChannel()) throw e
        }
    }

    fun setPeekHeight(peekHeight: Int) {
        this.peekHeight = peekHeight
    }

    /**
     * 高度加上top_decoration的高度
     */
    fun setPeekHeightWithOffset(peekHeight: Int) {
        this.peekHeight = peekHeight
        this.peekHeightWithOffset = true
    }

    override fun getBehavior(): BottomSheetBehavior<FrameLayout> {
        // This relies on BottomSheetDialog placing the content inside its FrameLayout sheet
        // container, so call it only after setContentView.
        return BottomSheetBehavior.from(rootView.parent as FrameLayout)
    }

    companion object {
        private const val TAG = "BcyBottomSheetDialog"

    }

    private lateinit var rootView: LinearLayout

}
