/*
 * Runs the agreement step of account deletion. Ticking the checkbox restyles the confirm text
 * through updateConfirmButton. A confirm tap does anything only while the box is checked; it then
 * sends a GET request to start deletion, and a response code of 0 passes control to onConfirm.
 * Giving up or pressing back goes through the overridden finish to onFinish. Views are bound in
 * onViewCreated, so the handlers rely on that having run.
 */
package com.garnomex.biz.user.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.page.TrackablePageWidget
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.net.BCYNetworkUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import org.json.JSONObject

class DeleteAccountProtocolWidget(context: Context,
                                  private val onConfirm: () -> Unit,
                                  private val onFinish: () -> Unit
) : TrackablePageWidget(context) {

    private lateinit var actionbarView: View
    private lateinit var actionbarHelper: ActionBar

    private lateinit var cbAgreeProtocol: CheckBox
    private lateinit var tvConfirmDelete: TextView
    private lateinit var tvGiveUp: TextView

    override fun onCreateView(parent: ViewGroup, layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(R.layout.page_delete_account_protocol, parent, false)
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)

        initViews()
        bindListeners()
    }

    private fun initViews() {
        actionbarView = findViewById(R.id.base_action_bar)
        actionbarHelper = ActionBar(this, actionbarView)
        actionbarHelper.setTitleRes(R.string.user_final_confirm)

        cbAgreeProtocol = findViewById(R.id.cb_agree_protocol)
        tvConfirmDelete = findViewById(R.id.tv_confirm_delete)
        tvGiveUp = findViewById(R.id.tv_give_up)
    }

    private fun bindListeners() {
        actionbarHelper.setListener(object : ActionBar.ActionBarListener {
            override fun onBackClick() {
                finish()
            }

            override fun onItemClick(which: Int) {
            }
        })
        // A click, not a check-change listener, drives the restyle, so only user taps update the
        // button's look.
        cbAgreeProtocol.setOnClickListener(this::onAgreeClick)
        tvConfirmDelete.setOnClickListener(this::onConfirmDeleteClick)
        tvGiveUp.setOnClickListener(this::onGiveUpClick)
    }

    private fun onAgreeClick(v: View) {
        updateConfirmButton()
    }

    private fun onConfirmDeleteClick(v: View) {
        // The confirm text stays clickable whatever its style, so this check is what blocks the
        // request while the box is unchecked.
        val cb = cbAgreeProtocol
        if (!cb.isChecked) {
            return
        }
        val url = "https://api.service.example/apiv3/startDelete"
        BCYNetworkUtils.enqueueGet(url, object : Callback<String> {
            // A failed request gives no feedback, and the user stays on this page.
            override fun onFailure(call: Call<String>, t: Throwable) {
            }

            override fun onResponse(call: Call<String>, response: SsResponse<String>) {
                if (response.body() == null) {
                    return
                }
                try {
                    // For example, {"code":0} moves on through onConfirm; any other code, a null
                    // body or an unparsable body leaves the page as it is without a message.
                    val json = JSONObject(response.body())
                    val code = json.getInt("code")
                    if (code == 0) {
                        onConfirm.invoke()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    private fun onGiveUpClick(v: View) {
        finish()
    }

    /**
     * This changes only the background and text colour, not whether the view is enabled. Until the
     * first checkbox tap, the look comes from the layout.
     */
    private fun updateConfirmButton() {
        if (cbAgreeProtocol.isChecked) {
            tvConfirmDelete.background = WidgetUtil.getDrawable(R.drawable.shape_solid_pink_radius_5)
            tvConfirmDelete.setTextColor(ContextCompat.getColor(this, R.color.D_White))
        } else {
            tvConfirmDelete.background = WidgetUtil.getDrawable(R.drawable.user_shape_solid_lightgray_radius_5)
            tvConfirmDelete.setTextColor(ContextCompat.getColor(this, R.color.user_a5a5a5))
        }
    }

    override fun finish() {
        onFinish.invoke()
    }
}
