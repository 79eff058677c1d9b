/*
 * Centered, full-width dialog for the publish rules that back presses and outside taps cannot
 * cancel. Its confirm button stores a first_show_rules flag in preferences and then closes it.
 */
package com.garnomex.biz.publish.component.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.garnomex.biz.publish.R
import com.garnomex.design.button.BcyButton
import com.garnomex.lib.base.sp.SPHelper

open class RulesDialog(context: Context) : AppCompatDialog(context) {
    private var confirmButton: BcyButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.publish_menu_animation)
        // Zero decor padding plus MATCH_PARENT width lets the content span the full screen width.
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The transparent window background hides the default dialog frame behind the layout.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.publish_rules_dialog)
        confirmButton = findViewById(R.id.confirm_publish_rules_btn)
        // If the layout has no such button, no listener is set and the flag is never written.
        if (confirmButton != null) {
            confirmButton!!.setOnClickListener(View.OnClickListener {
                SPHelper.putBoolean(context, "first_show_rules", true)
                dismiss()
            })
        }
    }

    /**
     * Each holder creates one new dialog when it is constructed and keeps it.
     */
    class RulesDialogHolder(context: Context) {
        val dialog: RulesDialog

        init {
            dialog = RulesDialog(context)
        }
    }
}
