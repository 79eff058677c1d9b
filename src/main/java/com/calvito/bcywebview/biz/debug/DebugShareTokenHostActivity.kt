/*
 * Debug screen that loads the share-token host string from AccountSdkHelper into an edit field and
 * saves the field's text back when the confirm button is tapped. A toast then says a restart is
 * needed for it to apply. onCreate sets the layout, then bindViews finds the views and fills the
 * field, then initAction wires the button. bindViews must run first because initAction reads the
 * lateinit button.
 */
package com.calvito.bcywebview.biz.debug

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.auth.account.AccountSdkHelper
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.toast.MyToast

class DebugShareTokenHostActivity : BaseActivity() {

    private lateinit var hostEt: EditText
    private lateinit var confirmBtn: Button
    private lateinit var hostList: List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_token_host)
        bindViews()
        initAction()
    }

    private fun bindViews() {
        hostEt = findViewById(R.id.share_token_host_et)
        confirmBtn = findViewById(R.id.share_token_host_confirm_btn)
        hostEt.setText(AccountSdkHelper.getShareTokenHost())
    }

    override fun initAction() {
        super.initAction()
        confirmBtn.setOnClickListener {
            // Saves the text exactly as typed, so an empty field is stored as an empty string.
            AccountSdkHelper.setShareTokenHost(hostEt.text.toString())
            MyToast.show("需要共享token的域名设置成功，重启APP生效")
        }
    }

    companion object {

        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, DebugShareTokenHostActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
