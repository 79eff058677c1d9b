/*
 * Debug screen that shows the bypass host string kept by TTNetBOEHelper in an edit field and
 * writes the edited text back when the confirm button is tapped. onCreate sets the layout before
 * initUi looks up the views and fills the field, and only then does initAction wire the button,
 * since both steps read the lateinit views. The toast tells the user the value applies after an
 * app restart.
 */
package com.calvito.bcywebview.biz.debug

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.net.boe.TTNetBOEHelper

class DebugBoeBypassActivity : BaseActivity() {

    private lateinit var hostEt: EditText
    private lateinit var confirmBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_boe_bypass)
        initUi()
        initAction()
    }

    override fun initUi() {
        super.initUi()
        hostEt = findViewById(R.id.boe_bypass_hots_et)
        confirmBtn = findViewById(R.id.boe_bypass_confirm_btn)
        // Pre-fills the field with the stored string so the user edits the current value instead
        // of starting blank.
        hostEt.setText(TTNetBOEHelper.localBoeByPassHostsStr)
    }

    override fun initAction() {
        super.initAction()
        confirmBtn.setOnClickListener { v ->
            TTNetBOEHelper.setLocalBoeByPassHosts(hostEt.getText().toString())
            MyToast.show("BOE白名单域名设置成功，重启APP生效")
        }
    }

    companion object {

        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, DebugBoeBypassActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
