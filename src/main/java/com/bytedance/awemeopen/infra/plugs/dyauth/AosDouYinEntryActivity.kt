/*
 * Receives the authorization result in an activity. onCreate builds the API object from the
 * factory and passes it the launch intent with this activity as handler, so the result comes back
 * through the a overrides. Responses of type 2 go to DouYinAuthManager.handleResponse, and every
 * response ends the activity. onCreate, onStart and onResume wrap their super call in
 * ActivityAgent.onTrace, with true before it and false after it.
 */
package com.bytedance.awemeopen.infra.plugs.dyauth

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.sdk.open.aweme.a.c.a_2
import com.bytedance.sdk.open.aweme.a.c.b

/**
 * 接收抖音授权结果的 Activity。
 */
class AosDouYinEntryActivity : AppCompatActivity(), com.bytedance.sdk.open.aweme.a.b.a_2 {

    /**
     * Null until onCreate assigns it.
     */
    var douyinApi: com.bytedance.sdk.open.douyin.api.a_2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.bytedance.awemeopen.infra.plugs.dyauth.AosDouYinEntryActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        douyinApi = com.bytedance.sdk.open.douyin.a_2.a(this)
        douyinApi?.a(intent, this)
        ActivityAgent.onTrace("com.bytedance.awemeopen.infra.plugs.dyauth.AosDouYinEntryActivity", "onCreate", false)
    }

    /**
     * Incoming requests are ignored.
     */
    override fun a(req: a_2?) {
    }

    override fun a(resp: b) {
        if (resp.type == 2) {
            // The cast requires the response to be a BaseResp; otherwise it throws
            // ClassCastException before finish runs.
            DouYinAuthManager.handleResponse(resp as com.bytedance.sdk.open.aweme.common.model.BaseResp)
            finish()
        } else {
            finish()
        }
    }

    override fun a(intent: Intent?) {
        // Shows a long toast and does not finish the activity.
        Toast.makeText(this, "", Toast.LENGTH_LONG).show()
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.bytedance.awemeopen.infra.plugs.dyauth.AosDouYinEntryActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bytedance.awemeopen.infra.plugs.dyauth.AosDouYinEntryActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.awemeopen.infra.plugs.dyauth.AosDouYinEntryActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.awemeopen.infra.plugs.dyauth.AosDouYinEntryActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bytedance.awemeopen.infra.plugs.dyauth.AosDouYinEntryActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
