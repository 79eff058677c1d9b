/*
 * Acts as a short-lived step between a push and its deep link. start passes the URI and rule id as
 * extras. On creation the activity records whether the app was in the background and opens the
 * deep link at once. Its first resume only saves that flag. A later resume either launches the
 * stage service with a "push" config before finishing, or just finishes.
 */
package com.garnomex.biz.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.commonbiz.service.stage.service.LaunchConfig
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.App
import com.garnomex.lib.cmc.CMC

class HandlePushActivity : BaseActivity() {

    companion object PushRouter {
        val KEY_RULE_ID = "key_rule_id"
        val KEY_URI = "key_uri"

        @JvmStatic
        fun start(context: Context, uri: Uri, ruleId: String) {
            val intent = Intent(context, HandlePushActivity::class.java).apply {
                putExtra(KEY_URI, uri)
                putExtra(KEY_RULE_ID, ruleId)
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)

        }
    }

    private lateinit var uri: Uri
    private var ruleId = ""
    /**
     * Null until the first onResume, then fixed to the value of fromBackground.
     */
    private var pendingResume: Boolean? = null
    //是否为程序后台是唤起
    private var fromBackground = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is read before the deep link opens, so it reflects the app state when the push was
        // handled.
        fromBackground = App.isBackground()
        initArgs()
        initAction()
    }

    override fun initArgs() {
        super.initArgs()
        uri = intent.getParcelableExtra(KEY_URI)
        ruleId = intent.getStringExtra(KEY_RULE_ID)
    }

    override fun initAction() {
        super.initAction()
        DeepLinkDispatcher2.openDeepLink(context, uri, true)
        Log.e("liming", uri.toString())
    }

    override fun onResume() {
        super.onResume()
        // The first resume only records the flag, so the activity finishes only when it resumes
        // again.
        if (pendingResume == null) {
            pendingResume = fromBackground
        } else if (pendingResume == true) {
            LaunchConfig().apply {
                subtitle = ruleId
                title = "push"
                CMC.getService(IStageService::class.java).launch(this@HandlePushActivity, true, this)
            }
            finish()
        } else {
            finish()
        }
    }

}
