/*
 * Shows whether adolescent mode is on and sends the user to the screen that turns it on or off.
 * onCreate only finds views and wires listeners. The status views are filled in refreshStatus on
 * every onResume, so returning from AdolescentCloseActivity or AdolescentSetupActivity shows the
 * new state. The status is read from AdolescentModeManager each time rather than kept in this
 * activity.
 */
package com.calvito.bcywebview.biz.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.biz.base.R
import com.garnomex.biz.user.adolescent.AdolescentScheduler as AdolescentModeManager
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.actionbar.ActionBarHelper
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger

class AdolescentSettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in initViews during onCreate. onResume always follows onCreate, so refreshStatus
     * never reads them before they are set.
     */
    private lateinit var action: Button
    private lateinit var tvTip3: TextView
    private lateinit var tvTip2: TextView
    private lateinit var tvTitle: TextView
    private lateinit var ivStatus: ImageView

    companion object {
        /**
         * Builds a plain explicit intent with no flags. The caller starts it, which needs an
         * activity context.
         */
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, AdolescentSettingActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adolescent_setting)

        initActionBar()
        initViews()
        initData()
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        refreshStatus()
    }

    fun initActionBar() {
        val actionBarParent = findViewById<View>(R.id.base_action_bar)
        val actionbarHelper = ActionBarHelper(this, actionBarParent)
        // The title is left empty; the screen's heading comes from tvTitle instead.
        actionbarHelper.setTitle("")
        actionbarHelper.setListener(object : ActionBar.ActionBarListener {
            override fun onBackClick() {
                finish()
            }

            override fun onItemClick(position: Int) {}
        })
    }

    fun initViews() {

        ivStatus = findViewById<View>(R.id.iv_status) as ImageView
        tvTitle = findViewById<View>(R.id.tv_title) as TextView
        tvTip2 = findViewById<View>(R.id.tv_tip2) as TextView
        tvTip3 = findViewById<View>(R.id.tv_tip3) as TextView
        action = findViewById<View>(R.id.adolescent_action) as Button

        // Logged once for each onCreate, so a recreated activity logs entry again.
        EventLogger.log(this, Event.create("enter_parental_control"))
    }

    fun initListeners() {
        action.setOnClickListener(this)
    }

    fun refreshStatus() {
        val isOpen = AdolescentModeManager.isAdolescentModeOpen()
        ivStatus.setImageResource(if (isOpen) R.drawable.adolescent_switch_open else R.drawable.adolescent_switch_close)
        tvTitle.text = getString(if (isOpen) R.string.adoset_title_open else R.string.adoset_title_close)
        tvTitle.setTextColor(resources.getColor(if (isOpen) R.color.D_HardGray else R.color.D_MidGray))
        // The two tips are shown only while the mode is off. The title colour and button label
        // also switch with the same flag.
        tvTip2.visibility = if (isOpen) View.GONE else View.VISIBLE
        tvTip3.visibility = if (isOpen) View.GONE else View.VISIBLE
        action.text = getString(if (isOpen) R.string.adoset_action_close else R.string.adoset_action_open)
    }

    override fun onClick(v: View) {

        if (R.id.adolescent_action == v.id) {
            val intent = Intent()
            // The mode is checked again at click time rather than taken from what refreshStatus
            // last showed. If the mode is on, the button opens the close screen; otherwise it
            // opens setup.
            if (AdolescentModeManager.isAdolescentModeOpen()) {
                intent.setClass(this, AdolescentCloseActivity::class.java)
            } else {
                intent.setClass(this, AdolescentSetupActivity::class.java)
            }
            startActivity(intent)
        }
    }

    override fun getCurrentPageInfo(): PageInfo {
        // Created lazily on first request and cached in currentPageInfo, so later calls return the
        // same object.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("parental_control")
        }
        return currentPageInfo
    }
}
