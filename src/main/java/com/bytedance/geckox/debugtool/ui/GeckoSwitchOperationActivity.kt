/*
 * Debug screen with two switches. The first saves gecko_switch in Gecko's shared preferences. The
 * second only sets GeckoDebugSwitch.enabled in memory, so that choice goes back to true when the
 * process restarts. onCreate stores this activity as GeckoDebugSwitch.contextRef, so the
 * preference can still be read when the global manager has no context.
 */
package com.bytedance.geckox.debugtool.ui

import android.os.Bundle
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.geckox.GeckoGlobalManager
import com.bytedance.geckox.debugtool.GeckoDebugSwitch
import com.bytedance.geckox.debugtool.R
import com.bytedance.geckox.utils.GeckoSpUtils
import java.lang.ref.WeakReference

class GeckoSwitchOperationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoSwitchOperationActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        title = "Switch Operation"
        setContentView(R.layout.activity_geckox_switch_operation)
        // The reference is weak, so the switch object does not keep a finished activity alive.
        GeckoDebugSwitch.contextRef = WeakReference(this)

        val switchView: Switch = findViewById<Switch>(R.id.gecko_switch)!!
        var geckoEnabled = GeckoGlobalManager.inst().isGeckoEnabled
        switchView.isChecked = geckoEnabled
        // Each toggle writes the preference at once, and the stored value then wins over the
        // default until the reset row removes it.
        switchView.setOnCheckedChangeListener { _, isChecked ->
            GeckoSpUtils.get().setBoolean(this@GeckoSwitchOperationActivity, "gecko_switch", isChecked)
        }

        findViewById<LinearLayout>(R.id.reset_gecko_switch)!!.setOnClickListener {
            // Removing the key drops the override, and the switch is then set again from
            // isGeckoEnabled, so it shows the value now in effect rather than the last toggle.
            GeckoSpUtils.get().remove(this@GeckoSwitchOperationActivity, "gecko_switch")
            switchView.isChecked = GeckoGlobalManager.inst().isGeckoEnabled
        }
        val switchView1: Switch = findViewById<Switch>(R.id.gecko_polling_switch)!!
        geckoEnabled = GeckoGlobalManager.inst().isPollingEnabled
        switchView1.isChecked = geckoEnabled
        switchView1.setOnCheckedChangeListener(PollingSwitchListener)
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoSwitchOperationActivity", "onCreate", false)
    }

    /**
     * Stateless listener kept as a single object; it changes only the in-memory flag that
     * GeckoDebugSwitch.isGeckoCombineEnable reads.
     */
    private object PollingSwitchListener: CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            GeckoDebugSwitch.enabled = isChecked
        }
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoSwitchOperationActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoSwitchOperationActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoSwitchOperationActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoSwitchOperationActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoSwitchOperationActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
