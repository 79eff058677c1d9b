/*
 * Shows the last page after deletion. Both the back arrow and the done text call finish, which is
 * overridden to invoke onFinish, so the constructor's caller decides what happens next. Views are
 * looked up and listeners bound in onViewCreated, after onCreateView has inflated the layout.
 */
package com.garnomex.biz.user.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.page.TrackablePageWidget

class DeleteAccountDoneWidget(context: Context,
                              private val onFinish: () -> Unit
) : TrackablePageWidget(context) {

    private lateinit var actionbarView: View
    private lateinit var actionbarHelper: ActionBar

    private lateinit var tvDeleteDone: TextView

    override fun onCreateView(parent: ViewGroup, layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(R.layout.page_delete_account_done, parent, false)
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)

        initViews()
        bindListeners()
    }

    private fun initViews() {
        actionbarView = findViewById(R.id.base_action_bar)
        actionbarHelper = ActionBar(this, actionbarView)
        actionbarHelper.setTitleRes(R.string.user_delete_account_done)

        tvDeleteDone = findViewById(R.id.tv_delete_done)
    }

    private fun bindListeners() {
        actionbarHelper.setListener(object : ActionBar.ActionBarListener {
            override fun onBackClick() {
                finish()
            }

            override fun onItemClick(which: Int) {
            }
        })
        // The done text and the back arrow take the same path, so both end in onFinish.
        tvDeleteDone.setOnClickListener(this::onDoneClick)
    }

    private fun onDoneClick(v: View) {
        finish()
    }

    /**
     * Replaces the base close behaviour with the owner's callback.
     */
    override fun finish() {
        onFinish.invoke()
    }
}
