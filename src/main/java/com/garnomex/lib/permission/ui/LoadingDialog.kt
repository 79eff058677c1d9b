package com.garnomex.lib.permission.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The hint shown at the top of the screen while the system asks for a permission: a title and a
 * message on a white card; touches pass on to the system dialog below.
 */
class LoadingDialog(activity: Activity) : Dialog(activity) {

    private val titleView = TextView(activity).apply { textSize = 16f; setTextColor(Color.BLACK) }
    private val messageView = TextView(activity).apply { textSize = 14f; setTextColor(Color.DKGRAY) }

    init {
        val padding = (activity.resources.displayMetrics.density * 16).toInt()
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(Color.WHITE)
            addView(titleView)
            addView(messageView)
        }
        setContentView(content)
        setCancelable(false)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.TOP)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setMessage(message: CharSequence) {
        messageView.text = message
    }
}
