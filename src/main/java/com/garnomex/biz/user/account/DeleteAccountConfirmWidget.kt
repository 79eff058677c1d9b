/*
 * Drives the step where account deletion is pending: tapping the confirm text hands control to the
 * owner through onConfirm, while tapping the revoke text opens an alert dialog whose positive
 * button sends a GET request to cancel the deletion. onCreateView inflates the layout, then
 * onViewCreated looks up the views and wires the listeners, so the lateinit fields are usable only
 * after that. Every way out, whether the back arrow or a successful cancel, goes through the
 * overridden finish, which calls onFinish and leaves navigation to whoever built the widget.
 */
package com.garnomex.biz.user.account

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.page.TrackablePageWidget
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.net.BCYNetworkUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import org.json.JSONObject

/**
 * onConfirm runs on the confirm tap with no request made here, and onFinish stands in for the base
 * class's own finish.
 */
class DeleteAccountConfirmWidget(context: Context,
                                 private val onConfirm: () -> Unit,
                                 private val onFinish: () -> Unit
) : TrackablePageWidget(context) {

    private lateinit var actionbarView: View
    private lateinit var actionbarHelper: ActionBar

    private lateinit var tvFinishDelete: TextView
    private lateinit var tvRevokeDelete: TextView

    override fun onCreateView(parent: ViewGroup, layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(R.layout.page_delete_account_confirm, parent, false)
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)

        initViews()
        bindListeners()
    }

    private fun initViews() {
        actionbarView = findViewById(R.id.base_action_bar)
        // The helper wraps the included action bar view, so setTitleRes and setListener act on
        // that view.
        actionbarHelper = ActionBar(this, actionbarView)
        actionbarHelper.setTitleRes(R.string.user_delete_account_confirm)

        tvFinishDelete = findViewById(R.id.tv_finish_delete)
        tvRevokeDelete = findViewById(R.id.tv_revoke_delete)
    }

    private fun bindListeners() {
        actionbarHelper.setListener(object : ActionBar.ActionBarListener {
            override fun onBackClick() {
                finish()
            }

            // Item clicks are ignored; only back is handled.
            override fun onItemClick(which: Int) {
            }
        })
        tvFinishDelete.setOnClickListener(this::onConfirmClick)
        tvRevokeDelete.setOnClickListener(this::onRevokeClick)
    }

    private fun onConfirmClick(v: View) {
        onConfirm.invoke()
    }

    private fun onRevokeClick(v: View) {
        // The builder takes this widget as its Context, so the dialog is tied to this page.
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.user_cancel_delete_dialog_title))
                .setMessage(getString(R.string.user_cancel_delete_dialog_contain))
                .setNegativeButton(getString(R.string.cancel), this::onDialogCancel)
                .setPositiveButton(getString(R.string.user_revoke_delete_account), this::requestCancelDelete)
                .create().show()
    }

    /**
     * Cancelling only dismisses the dialog; nothing is sent and the page stays open.
     */
    private fun onDialogCancel(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Runs as the dialog's positive-button handler; AlertDialog dismisses itself after a button
     * click, so only the request is made here.
     */
    private fun requestCancelDelete(dialog: DialogInterface, which: Int) {
        val url = "https://api.service.example/apiv3/cancelDelete"
        BCYNetworkUtils.enqueueGet(url, object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                // On network failure the page stays open and only a retry toast is shown.
                MyToast.show(getString(R.string.user_please_retry))
            }

            override fun onResponse(call: Call<String>, response: SsResponse<String>) {
                if (response.body() == null) {
                    return
                }
                try {
                    // The body must be a JSON object with an integer "code". For example,
                    // {"code":0} shows the welcome toast and finishes, and {"code":1} leaves the
                    // page unchanged. A missing key or non-JSON text throws, and the catch below
                    // swallows it.
                    val json = JSONObject(response.body())
                    val code = json.getInt("code")
                    if (code == 0) {
                        MyToast.show(getString(R.string.user_welcome_home))
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Routes every close through onFinish, including the one after a successful cancel.
     */
    override fun finish() {
        onFinish.invoke()
    }
}
