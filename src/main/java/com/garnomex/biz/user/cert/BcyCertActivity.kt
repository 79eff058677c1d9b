/*
 * Collects a real name and an identity number, lets the user submit only once both are filled, and
 * posts them to a certification endpoint. start opens the screen. onCreate inflates the layout and
 * then runs initUi before initAction, because the listeners that initAction installs read the
 * views and action bar that initUi assigns. Each text edit recomputes confirmButton.state, and the
 * click handler reads that state to choose between submitCert and a hint toast. Most methods begin
 * with a PatchProxy check, and when that check reports isSupported the method ends before its own
 * body runs.
 */
package com.garnomex.biz.user.cert

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.garnomex.biz.user.R
import com.garnomex.biz.user.net.UserApiV2
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.auth.settings.AuthSettings
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.button.BcyButton
import com.garnomex.design.dialog.BcyProgressDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class BcyCertActivity : BaseActivity() {

    companion object {
        /**
         * A single companion field passed to every PatchProxy check in this class, including the
         * checks inside the anonymous listeners, which resolve to it as well.
         */
        @kotlin.jvm.JvmField
        var redirect: ChangeQuickRedirect? = null
        /**
         * 发起认证页面
         */
        @Checkpoint(value = "login", action = "cert", async = true, force = true)
        fun start(context: Context) {
            // If isSupported is true, the && short-circuit runs return and the activity is not
            // started; otherwise it opens with an explicit Intent that carries no extras.
            PatchProxy.proxy(arrayOf<Any?>(context), this, redirect, false, 13512).isSupported && return
            context.startActivity(Intent(context, BcyCertActivity::class.java))
        }
    }

    private lateinit var actionbarHelper: ActionBar
    /**
     * Built on first access, which happens only in submitCert, so screens that never submit never
     * create the dialog.
     */
    private val progressDialog: BcyProgressDialog by lazy {
        BcyProgressDialog.Builder(this).setContent(getString(R.string.please_wait)).create()
    }

    private lateinit var confirmButton: BcyButton
    private lateinit var descTv: TextView
    private lateinit var realNameEt: EditText
    private lateinit var idNumberEt: EditText

    public override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, redirect, false, 13520).isSupported) {
            return
        }
        // The true and false onTrace calls bracket the body so that both the start and the end of
        // onCreate are recorded.
        ActivityAgent.onTrace("com.garnomex.biz.user.cert.BcyCertActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cert)
        // initUi must run first: initAction dereferences the lateinit views and actionbarHelper,
        // and would throw if they were still unassigned.
        initUi()
        initAction()
        ActivityAgent.onTrace("com.garnomex.biz.user.cert.BcyCertActivity", "onCreate", false)
    }

    override fun initUi() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, redirect, false, 13519).isSupported) { return }
        super.initUi()
        confirmButton = findViewById(R.id.cert_confirm_button)
        descTv = findViewById(R.id.cert_desc)
        realNameEt = findViewById(R.id.cert_real_name_et)
        idNumberEt = findViewById(R.id.cert_id_number_et)
        actionbarHelper = ActionBar(this, findViewById(R.id.base_action_bar))
        actionbarHelper.setTitleRes(R.string.identity_verify)

        // A configured description takes priority; TextUtils.isEmpty treats both null and "" as
        // missing, so either one falls back to the bundled string.
        var desc = BcySettings.get(AuthSettings::class.java).certDesc
        if (TextUtils.isEmpty(desc)) {
            desc = getString(R.string.cert_desc)
        }
        descTv.text = desc

    }

    override fun initAction() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, redirect, false, 13524).isSupported) { return }
        super.initAction()
        // Back finishes the screen without submitting; item clicks are ignored.
        actionbarHelper.setListener(object : ActionBar.ActionBarListener {
            override fun onBackClick() {
                if (PatchProxy.proxy(arrayOf<Any?>(), this, redirect, false, 13516).isSupported) { return }
                finish()
            }

            override fun onItemClick(itemId: Int) {}
        })

        // One watcher instance is shared by both fields, so an edit to either field re-evaluates
        // the two fields together.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (PatchProxy.proxy(arrayOf<Any?>(s), this, redirect, false, 13517).isSupported) { return }
                // State 2 is set only when the real-name field and the ID number field are both
                // non-empty; otherwise the state is 0.
                confirmButton.state = if (realNameEt.text.isNullOrEmpty()) 0
                else if (idNumberEt.text.isNullOrEmpty()) 0
                else 2
            }
        }

        realNameEt.addTextChangedListener(watcher)
        idNumberEt.addTextChangedListener(watcher)

        confirmButton.setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, redirect, true, 13527).isSupported) {
                return@setOnClickListener
            }
            // The button is never disabled, so a click with a field still empty reaches this
            // branch and shows a tip instead of sending a request.
            if (confirmButton.state == 2) {
                submitCert()
            } else {
                MyToast.show(getString(R.string.cert_confirm_tip))
            }
        }
    }

    private fun submitCert() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, redirect, false, 13521).isSupported) { return }
        // Values are sent exactly as typed, with no trimming or format check; any validation is
        // left to the server.
        val params = SimpleParamsRequest.create()
            .addParams("identity_number",idNumberEt.text?.toString())
            .addParams("identity_name",realNameEt.text?.toString()
            )
        progressDialog.show()
        // The response body is Void, so only the choice between the success and error callbacks
        // matters.
        BCYCaller.call(BCYCaller.getService(UserApiV2::class.java).goCert(params),object : BCYDataCallback<Void>(){
            override fun onDataResult(t: Void?) {
                if (PatchProxy.proxy(arrayOf<Any?>(t), this, redirect, false, 13514).isSupported) { return }
                // The dialog is dismissed before finish so that it closes while the activity is
                // still alive.
                progressDialog.dismiss()
                finish()
                MyToast.show(getString(R.string.cert_success))
            }

            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.proxy(arrayOf<Any?>(error), this, redirect, false, 13515).isSupported) { return }
                // The base error handling runs first. The activity then stays open so the user can
                // correct the input and retry, and the toast shows the error message, which may be
                // null.
                super.onDataError(error)
                progressDialog.dismiss()
                MyToast.show(error?.message)
            }
        })

    }

    public override fun onResume() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, redirect, false, 13525).isSupported) { return }
        ActivityAgent.onTrace("com.garnomex.biz.user.cert.BcyCertActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.user.cert.BcyCertActivity", "onResume", false)
    }

    public override fun onStart() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, redirect, false, 13522).isSupported) { return }
        ActivityAgent.onTrace("com.garnomex.biz.user.cert.BcyCertActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.cert.BcyCertActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The Boolean is converted to a byte, 1 or 0, before it is placed in the argument array.
        if (PatchProxy.proxy(arrayOf<Any?>((if (hasFocus) 1 else 0).toByte()), this, redirect, false, 13528).isSupported) { return }
        ActivityAgent.onTrace("com.garnomex.biz.user.cert.BcyCertActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
