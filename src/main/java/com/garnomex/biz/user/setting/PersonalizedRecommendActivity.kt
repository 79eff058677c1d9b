/*
 * Shows one image switch whose picture reflects ModeManager.isNoRecommend(), read when the
 * activity is constructed; a single tap stores the opposite setting, may launch the stage service,
 * and closes the page. onCreate sets the layout before initUi, initActionbar and initAction,
 * because each of them looks up views with findViewById. The stored setting lives in ModeManager;
 * the activity keeps only the flag read at construction and the switch view.
 */
package com.garnomex.biz.user.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.garnomex.biz.user.R
import com.garnomex.biz.user.mode.ModeManager
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.cmc.CMC

/**
 * Settings page with a switch for personalized recommendations and ads.
 */
class PersonalizedRecommendActivity : BaseActivity() {

    /**
     * Read once at construction and never reassigned; true shows switch_off, and a tap then stores
     * true.
     */
    private var recommendEnabled: Boolean = ModeManager.isNoRecommend()
    /**
     * Assigned in initUi, so initAction must run after it or the listener setup fails.
     */
    private lateinit var ivSwitch: ImageView

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, PersonalizedRecommendActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_recommend_settings)

        initUi()
        initActionbar()
        initAction()
    }

    override fun initUi() {
        super.initUi()
        ivSwitch = findViewById(R.id.switch_no_recommend)
        ivSwitch.setImageResource(if (recommendEnabled) R.drawable.switch_off else R.drawable.switch_on)
    }

    override fun initAction() {
        super.initAction()
        // Every tap stores the value opposite to the shown state and then finishes the activity,
        // so the flag never needs refreshing.
        ivSwitch.setOnClickListener {
            if (recommendEnabled) {
                ivSwitch.setImageResource(R.drawable.switch_on)
                ModeManager.setRecommendEnabled(true)
            } else {
                ivSwitch.setImageResource(R.drawable.switch_off)
                ModeManager.setRecommendEnabled(false)
            }
            // The stage service is launched only when IStageService reports that privacy
            // collection is allowed; otherwise the page just closes.
            if (CMC.getService(IStageService::class.java).isPrivacyCollectAllowed()) {
                CMC.getService(IStageService::class.java).launch(this, false, null)
            }
            finish()
        }
    }

    override fun initActionbar() {
        super.initActionbar()
        val actionBarView = findViewById<View>(R.id.base_action_bar)

        val actionBar = ActionBar(this, actionBarView)
        actionBar.setTitle(getString(R.string.user_open_recommend_and_ad))

        actionBar.setListener(object : ActionBar.ActionBarListener {
            // Item clicks are ignored; only the back button closes the page.
            override fun onItemClick(actionType: Int) {
            }

            override fun onBackClick() {
                finish()
            }
        })
    }
}
