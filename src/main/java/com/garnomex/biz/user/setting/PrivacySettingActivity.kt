/*
 * Shows four privacy switches (following, follower, followed circles, liked) and keeps them in
 * step with the server. onCreate builds the action bar, finds the switch views, asks the server
 * for the current values with a session-keyed request, and then attaches click handlers. When the
 * list comes back non-null, initData's callback copies matching keys into the four flags and
 * redraws all four switches. A click sends the flipped flag through saveSetting, and SaveCallback
 * writes the flag and redraws that switch on success. The flags are the only state shared with
 * SaveCallback, which also reads the key fields to route results.
 */
package com.garnomex.biz.user.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.calvito.bcywebview.api.BCYUserApi
import com.calvito.bcywebview.base.setting.SettingsInterface
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.SettingList
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Serves as the one click listener for all four switches; onClick tells them apart by comparing
 * the clicked view with each switch field.
 */
class PrivacySettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Server keys for the four settings. initData matches response units by these strings, and
     * SaveCallback compares its key against them to pick which flag to set.
     */
    internal val followingKey = "following"
    internal val followerKey = "follower"
    internal val followingCircleKey = "following_circle_count"
    internal val likedKey = "liked"

    /**
     * These defaults stand until the server list arrives. A click before then flips the default,
     * so with likeEnabled false the first like click asks to turn the setting on.
     */
    internal var followingEnabled = true
    internal var followerEnabled = true
    internal var circleEnabled = true
    internal var likeEnabled = false

    /**
     * Assigned in initUi; initAction and the update methods use them, so initUi must run before
     * either, which onCreate's call order keeps.
     */
    private lateinit var myFollowsSwitch: ImageView
    private lateinit var myFansSwitch: ImageView
    private lateinit var myCirclesSwitch: ImageView
    private lateinit var myLoveSwitch: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        // Every method here starts with this guard: when PatchProxy reports the call as supported,
        // the method returns before any of its own steps run.
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, patchRedirect, false, 16110).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.PrivacySettingActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        // The layout must be set before the init calls, because each of them looks up views in it.
        setContentView(R.layout.activity_privacy_setting)
        initActionbar()
        initUi()
        initData()
        initAction()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.PrivacySettingActivity", "onCreate", false)
    }

    override fun initActionbar() {
        if (PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 16113).isSupported) {
            return
        }

        val barView = findViewById<View>(R.id.base_action_bar)
        val actionBar = ActionBar(this, barView)
        actionBar.setTitle(getString(R.string.privacy_setting))
        // Back closes the page; action bar item clicks are ignored.
        actionBar.setListener(object : ActionBar.ActionBarListener {
                    override fun onBackClick() {
                        if (PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 16104).isSupported) {
                            return
                        }
                        this@PrivacySettingActivity.finish()
                    }

                    override fun onItemClick(pos: Int) {}
                })
    }

    override fun initUi() {
        if (PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 16108).isSupported) {
            return
        }

        myCirclesSwitch = findViewById(R.id.my_circle_iv)
        myFollowsSwitch = findViewById(R.id.my_follow_iv)
        myFansSwitch = findViewById(R.id.my_fans_iv)
        myLoveSwitch = findViewById(R.id.my_love_iv)

        // When the setting service says not to show the like option, the like row and its divider
        // are hidden; the like switch view is still found and still gets a click listener.
        if (BcySettings.get(SettingsInterface::class.java).showLikePrivacy().not()) {
            findViewById<View>(R.id.my_love_block_line).visibility = View.GONE
            (findViewById<View>(R.id.my_love_layout) as RelativeLayout).visibility = View.GONE
        }
    }

    override fun initData() {
        if (PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 16116).isSupported) {
            return
        }

        // The session token is the only parameter; the reply is a SettingList whose units carry
        // key and boolean value pairs.
        val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
        BCYCaller.call(BCYCaller.getService(BCYUserApi::class.java).getPrivacySettings(request), object : BCYDataCallback<SettingList>() {
            override fun onDataResult(settingList: SettingList?) {
                if (PatchProxy.proxy(arrayOf(settingList), this, patchRedirect, false, 16105).isSupported) {
                    return
                }

                // A null list or null units leaves every flag and switch image as it was. Units
                // with unknown keys are skipped, and if a key repeats, its last value wins.
                val units = settingList?.units ?: return
                for (item in units) {
                    val key = item.key
                    when (key) {
                        followingKey -> {
                            followingEnabled = item.value
                        }
                        followerKey -> {
                            followerEnabled = item.value
                        }
                        followingCircleKey -> {
                            circleEnabled = item.value
                        }
                        likedKey -> {
                            likeEnabled = item.value
                        }
                    }
                }
                // Redraws all four switches at once after the loop, so each image shows either the
                // server value or the default that no unit overrode.
                refreshFollowingSwitch()
                refreshFansSwitch()
                refreshCirclesSwitch()
                refreshLoveSwitch()
            }
        })
    }

    override fun initAction() {
        if (PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 16114).isSupported) {
            return
        }

        myFollowsSwitch.setOnClickListener(this)
        myFansSwitch.setOnClickListener(this)
        myCirclesSwitch.setOnClickListener(this)
        myLoveSwitch.setOnClickListener(this)
    }

    /**
     * A click never changes a flag itself. It asks the server for the opposite of the current
     * flag, and SaveCallback sets the flag to the sent value on success.
     */
    override fun onClick(view: View?) {
        if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 16115).isSupported) {
            return
        }

        when {
            // Each branch sends the negation of the current flag; for example, with
            // followingEnabled true, the request carries value=false.
            view == myFollowsSwitch -> saveSetting(key = followingKey, value = !followingEnabled)
            view == myFansSwitch -> saveSetting(key = followerKey, value = !followerEnabled)
            view == myCirclesSwitch -> saveSetting(key = followingCircleKey, value = !circleEnabled)
            view == myLoveSwitch -> {
                // The like switch asks for confirmation first; the dialog shows the closing text
                // while the setting is on and the opening text while it is off.
                ConfirmDialog.Builder(this)
                        .setDescString(getString(if (likeEnabled) R.string.my_love_close else R.string.my_love_open))
                        .setActionString(getString(R.string.confirm))
                        .setCancelString(getString(R.string.mydialog_cancel))
                        .setActionClickListener { actionView ->
                            if (PatchProxy.proxy(arrayOf<Any?>(this, actionView), null, patchRedirect, true, 16129).isSupported) {
                                return@setActionClickListener
                            }
                            // likeEnabled is read when the action is clicked, not when the dialog
                            // was built, so the sent value reflects the flag at that moment.
                            saveSetting(likedKey, !likeEnabled)
                        }
                        .create().safeShow()
            }
        }

    }

    private fun saveSetting(key: String, value: Boolean) {
        if (PatchProxy.proxy(arrayOf(key, value), this, patchRedirect, false, 16130).isSupported) {
            return
        }

        // Sends the key and the intended value along with the session token. SaveCallback is given
        // the same key and value, so on success it applies exactly what was sent; nothing changes
        // locally before then.
        val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("key", key)
                .addParams("value", value)
        BCYCaller.call(BCYCaller.getService(BCYUserApi::class.java).savePrivacySetting(request), SaveCallback(key, value, this))
    }

    private fun updateFollowingSwitchImage() {
        if (PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 16128).isSupported) {
            return
        }

        // The image only reflects the flag, so the flag must be changed before this runs;
        // otherwise the old state is drawn.
        myFollowsSwitch.setImageResource(if (followingEnabled) R.drawable.switch_on else R.drawable.switch_off)
    }

    private fun updateFansSwitchImage() {
        if (PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 16111).isSupported) {
            return
        }

        myFansSwitch.setImageResource(if (followerEnabled) R.drawable.switch_on else R.drawable.switch_off)
    }

    private fun updateCirclesSwitchImage() {
        if (PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 16123).isSupported) {
            return
        }

        myCirclesSwitch.setImageResource(if (circleEnabled) R.drawable.switch_on else R.drawable.switch_off)
    }

    private fun updateLoveSwitchImage() {
        if (PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 16127).isSupported) {
            return
        }

        myLoveSwitch.setImageResource(if (likeEnabled) R.drawable.switch_on else R.drawable.switch_off)
    }

    // Redraw entry points used by the save callback
    fun refreshFollowingSwitch() {
        if (PatchProxy.proxy(arrayOf(this), null, patchRedirect, true, 16124).isSupported) {
            return
        }

        this.updateFollowingSwitchImage()
    }

    fun refreshFansSwitch() {
        if (PatchProxy.proxy(arrayOf(this), null, patchRedirect, true, 16118).isSupported) {
            return
        }

        this.updateFansSwitchImage()
    }

    fun refreshCirclesSwitch() {
        if (PatchProxy.proxy(arrayOf(this), null, patchRedirect, true, 16119).isSupported) {
            return
        }

        this.updateCirclesSwitchImage()
    }

    fun refreshLoveSwitch() {
        if (PatchProxy.proxy(arrayOf(this), null, patchRedirect, true, 16122).isSupported) {
            return
        }

        this.updateLoveSwitchImage()
    }

    /**
     * Returns the PatchProxy result when the guard reports the call as supported, and otherwise
     * getContext(). SaveCallback uses this context for the local like-setting write.
     */
    fun getActivityContext(): Context {
        val proxy = PatchProxy.proxy(arrayOf(this), null, patchRedirect, true, 16117)
        if (proxy.isSupported) {
            return proxy.result as Context
        }

        return getContext()
    }

    /**
     * The lifecycle overrides bracket the superclass call with start and end traces named by class
     * and method.
     */
    override fun onResume() {
        if (PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 16125).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.PrivacySettingActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.PrivacySettingActivity", "onResume", false)
    }

    override fun onStart() {
        if (PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 16112).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.PrivacySettingActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.PrivacySettingActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(hasFocus), this, patchRedirect, false, 16120).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.PrivacySettingActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {

        /**
         * Read by every PatchProxy guard in this class, including those in the anonymous
         * listeners.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        @Checkpoint(value = "login", force = true)
        fun start(context: Context) {
            if (PatchProxy.proxy(arrayOf(context), this, patchRedirect, false, 16102).isSupported) {
                return
            }
            launchActivity(context)
        }

        private fun launchActivity(context: Context) {
            if (PatchProxy.proxy(arrayOf<Any>(this, context), null, patchRedirect, true, 16103).isSupported) {
                return
            }
            val starter = Intent(context, PrivacySettingActivity::class.java)
            // A context that is not an activity has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK for it; an activity context starts the page in its own task.
            if (context !is Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(starter)
        }
    }
}
