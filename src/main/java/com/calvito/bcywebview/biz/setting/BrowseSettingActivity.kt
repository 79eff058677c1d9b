/*
 * Hosts the browse settings screen. The companion start method launches it from any context;
 * onCreate inflates the layout and then sets the action bar title.
 */
package com.calvito.bcywebview.biz.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.actionbar.ActionBarHelper
import com.garnomex.commonbiz.widget.activity.BaseActivity

class BrowseSettingActivity : BaseActivity() {

    private lateinit var actionBarView: View
    private lateinit var actionbarHelper: ActionBarHelper

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, BrowseSettingActivity::class.java)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browse_settings)

        initActionbar()
    }

    /**
     * Called after setContentView, because findViewById can only find the action bar once the
     * layout is inflated.
     */
    override fun initActionbar() {

        actionBarView = findViewById<View>(R.id.base_action_bar)
        actionbarHelper = ActionBarHelper(this, actionBarView)

        actionbarHelper.setTitle(getString(R.string.browse_settings))
    }
}
