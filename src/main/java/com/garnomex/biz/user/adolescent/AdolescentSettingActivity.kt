/*
 * Shows whether the adolescent mode is on and sends the user to the screen that turns it on or
 * off. onCreate inflates the layout first and then binds the action bar, the views and the click
 * listener, since every findViewById needs the inflated layout. refreshViews reads
 * AdolescentScheduler on every onResume, so returning from the setup or close screen shows the new
 * state without any callback. The action button opens AdolescentCloseActivity when the lock is
 * enabled and AdolescentSetupActivity otherwise.
 */
package com.garnomex.biz.user.adolescent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MainThread
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import kotlin.jvm.JvmStatic

class AdolescentSettingActivity : BaseActivity(), View.OnClickListener {

    private lateinit var ivStatus: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvTip2: TextView
    private lateinit var tvTip3: TextView
    private lateinit var action: Button


    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentSettingActivity", "onCreate", true);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adolescent_setting)
        initActionbar()
        initUi()
        initData()
        initAction()
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentSettingActivity", "onCreate", false);

    }

    override fun onResume() {
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentSettingActivity", "onResume", true);
        super.onResume()
        refreshViews()
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentSettingActivity", "onResume", false);

    }

    /**
     * The title is cleared and the back arrow finishes this screen; menu item clicks are ignored.
     */
    override fun initActionbar() {
        val actionBarView = findViewById<View>(R.id.base_action_bar)
        val actionBar = ActionBar(this, actionBarView)
        actionBar.setTitle("")
        actionBar.setListener(object : ActionBar.ActionBarListener {
            override fun onBackClick() {
                finish()
            }

            override fun onItemClick(menuId: Int) {
            }
        })
    }

    override fun initUi() {
        ivStatus = findViewById<View>(R.id.iv_status) as ImageView
        tvTitle = findViewById<View>(R.id.tv_title) as TextView
        tvTip2 = findViewById<View>(R.id.tv_tip2) as TextView
        tvTip3 = findViewById<View>(R.id.tv_tip3) as TextView
        action = findViewById<View>(R.id.adolescent_action) as Button

        // Logged in initUi, so it fires once per creation of the activity, not on each resume.
        EventLogger.log(this,Event.create("enter_parental_control"))
    }

    override fun initAction() {
        action.setOnClickListener(this)
    }

    /**
     * Every view follows the single isLockEnabled value read at the start, and the two tips are
     * shown only while the mode is off.
     */
    fun refreshViews() {
        val enabled = AdolescentScheduler.getInstance().isLockEnabled
        ivStatus.setImageResource(
            if (enabled) R.drawable.adolescent_switch_open
            else R.drawable.adolescent_switch_close
        )
        tvTitle.text = getString(
            if (enabled) R.string.adoset_title_open
            else R.string.adoset_title_close
        )
        tvTitle.setTextColor(
            resources.getColor(
                if (enabled) R.color.D_HardGray
                else R.color.D_MidGray
            )
        )
        // A limit of 0 or less is shown as 40, so with timeLimit 0 the tip is formatted with "40".
        val limit =
                if (AdolescentScheduler.getInstance().timeLimit > 0)
                    AdolescentScheduler.getInstance().timeLimit
                else
                    40L
        tvTip2.text = getString(R.string.adoset_set_tip2, limit.toString())
        tvTip2.visibility = if (enabled) View.GONE else View.VISIBLE
        tvTip3.visibility = if (enabled) View.GONE else View.VISIBLE
        action.text = getString(
            if (enabled) R.string.adoset_action_close
            else R.string.adoset_action_open
        )
    }

    /**
     * Only the action button is handled; a click on any other view builds an intent and drops it.
     */
    override fun onClick(v: View) {
        val i = Intent()
        if (R.id.adolescent_action == v.id) {
            if (AdolescentScheduler.getInstance().isLockEnabled) {
                i.setClass(this, AdolescentCloseActivity::class.java)
            } else {
                i.setClass(this, AdolescentSetupActivity::class.java)
            }
            startActivity(i)
        }
    }

    /**
     * The page info is created on first request and reused afterwards.
     */
    override fun getCurrentPageInfo(): PageInfo {
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("parental_control")
        }
        return currentPageInfo
    }

    companion object {
        /**
         * 启动青少年页面
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = createIntent(context)
            // Starting an activity from a context that is not an Activity, such as the
            // application, requires FLAG_ACTIVITY_NEW_TASK; an Activity context opens it in its
            // own task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, AdolescentSettingActivity::class.java)
        }
    }


    @MainThread
    public override fun onStart() {
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentSettingActivity", "onStart", true);
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentSettingActivity", "onStart", false);

    }

    @MainThread
    public override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentSettingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus)
    }
}
