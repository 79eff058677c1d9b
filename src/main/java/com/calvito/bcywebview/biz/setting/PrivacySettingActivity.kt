/*
 * Shows four privacy switches for the logged-in user, each drawn as an ImageView whose image
 * mirrors a Boolean field. On creation the activity binds its views, asks the server for the
 * current settings with the session token, and then attaches click handlers. The server reply
 * fills the four fields by key and redraws every switch. A tap sends the inverted value for one
 * key, and the field and image change only after that save request succeeds. The like switch also
 * keeps its accepted value in SPHelper, and its row is hidden when the settings object turns that
 * option off.
 */
package com.calvito.bcywebview.biz.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.calvito.bcywebview.api.BCYUserApi
import com.calvito.bcywebview.base.setting.SettingsInterface
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.actionbar.ActionBarHelper
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.commonbiz.model.SettingList
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest

/**
 * The Boolean fields are the last known value of each switch; they drive both the drawn image and
 * the value sent on the next tap, which is always the inverse.
 */
class PrivacySettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * These defaults stand until the server reply arrives: circles, follows and fans start on, and
     * like starts off. A key missing from the reply keeps its default.
     */
    private lateinit var myCirclesSwitch: ImageView
    private var circlesOn: Boolean = true
    private lateinit var myFollowsSwitch: ImageView
    private var followsOn: Boolean = true
    private lateinit var myFansSwitch: ImageView
    private var fansOn: Boolean = true
    private lateinit var myLoveSwitch: ImageView
    private var isLoveOn: Boolean = false;

    // Keys of the privacy settings on the server
    private val followingKey = "following"
    private val followerKey = "follower"
    private val followingCircleCountKey = "following_circle_count"
    private val likedKey = "liked"

    companion object {
        @Checkpoint(value = "login", force = true)
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, PrivacySettingActivity::class.java)
            // A non-Activity context, such as an application context, has no task to join, so
            // NEW_TASK is added before starting.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_setting)
        initActionBar()
        // initViews must run before loadPrivacySettings and bindClickListeners, since both use the
        // lateinit switch views. The reply may arrive after listeners are bound, so a tap before
        // it inverts the default value.
        initViews()
        loadPrivacySettings()
        bindClickListeners()

    }

    fun initActionBar() {
        val actionBar = ActionBarHelper(this, findViewById(R.id.base_action_bar))
        actionBar.setTitle(getString(R.string.privacy_setting))
        actionBar.setListener(object : ActionBar.ActionBarListener {
            // No menu items are handled here; only the back button closes the screen.
            override fun onItemClick(menuId: Int) {
            }

            override fun onBackClick() {
                finish()
            }

        })
    }

    fun initViews() {
        myCirclesSwitch = findViewById(R.id.my_circle_iv)
        myFollowsSwitch = findViewById(R.id.my_follow_iv)
        myFansSwitch = findViewById(R.id.my_fans_iv)
        myLoveSwitch = findViewById(R.id.my_love_iv)
       val settings =  BcySettings.get(SettingsInterface::class.java)
        // When the like option is off, its divider and row are hidden, though its switch still
        // gets a click listener.
        if (!settings.showLikePrivacy()){
            findViewById<View>(R.id.my_love_block_line).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.my_love_layout).visibility = View.GONE
        }
    }

    fun loadPrivacySettings() {
        val params = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)

        BCYCaller.call(BCYCaller.getService(BCYUserApi::class.java).getPrivacySettings(params), object : BCYDataCallback<SettingList>() {
            // A null reply or a null unit list leaves all fields and images unchanged.
            override fun onDataResult(v: SettingList?) {
                if (v != null) {
                    val settings = v.units
                    if (settings != null) {
                        // Keys are matched exactly and unknown keys are skipped; if a key repeats,
                        // the last unit wins. Example: units [following=false, liked=true] set
                        // followsOn to false and isLoveOn to true, while fansOn and circlesOn keep
                        // their defaults.
                        for (setting in settings) {
                            val key = setting.getKey()
                            if (key == followingKey){
                                followsOn = setting.getValue()
                                continue
                            }

                            if (key == followerKey){
                                fansOn = setting.getValue()
                                continue
                            }

                            if (key == followingCircleCountKey){
                                circlesOn = setting.getValue()
                                continue
                            }

                            if (key == likedKey){
                                isLoveOn = setting.getValue()
                            }
                        }
                        // All four images are redrawn once after the loop, including those whose
                        // fields kept their defaults.
                        updateFollowsSwitchImage()
                        updateFansSwitchImage()
                        updateCirclesSwitchImage()
                        updateLoveSwitchImage()
                    }
                }
            }

        })
    }

    fun bindClickListeners() {
        myFollowsSwitch.setOnClickListener(this)
        myFansSwitch.setOnClickListener(this)
        myCirclesSwitch.setOnClickListener(this)
        myLoveSwitch.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A tap sends the opposite of the stored value without changing it, so two quick taps
        // before a reply both send the same value.
        if (v == myFollowsSwitch){
            saveSetting(followingKey, !followsOn)
        }else if (v == myFansSwitch){
            saveSetting(followerKey, !fansOn)
        }else if (v == myCirclesSwitch){
            saveSetting(followingCircleCountKey, !circlesOn)
        }else if (v == myLoveSwitch){
            // The like setting is only changed after the user confirms it
            ConfirmDialog.Builder(this)
                    .setDescString(getString(if (isLoveOn) R.string.my_love_close else R.string.my_love_open))
                    .setActionString(getString(R.string.confirm))
                    .setCancelString(getString(R.string.mydialog_cancel))
                    .setActionClickListener{
                        saveSetting(likedKey, !isLoveOn)
                    }
                    .create()
                    .show()
        }
    }

    /**
     * Sends one key and its new value together with the session token. On failure only a toast is
     * shown, so the field and the switch keep their old value.
     */
    private fun saveSetting(key:String, value:Boolean){
        val params = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("key", key)
                .addParams("value", value)
        BCYCaller.call(BCYCaller.getService(BCYUserApi::class.java).savePrivacySetting(params), object : BCYDataCallback<Void>() {
            override fun onDataResult(v: Void?) {
                // Each branch assigns the requested value to the stored field, so the switch
                // matches the value the server accepted.
                when(key){
                    followingKey -> {
                        followsOn = value
                        updateFollowsSwitchImage()
                    }
                    followerKey -> {
                        fansOn = value
                        updateFansSwitchImage()
                    }
                    followingCircleCountKey -> {
                        circlesOn = value
                        updateCirclesSwitchImage()
                    }
                    likedKey -> {
                        isLoveOn = value
                        // Only the like value is also stored locally, under the
                        // bcy_privacy_setting store and the privacy_setting_like key.
                        SPHelper.putBoolean(context, "bcy_privacy_setting", "privacy_setting_like", isLoveOn)
                        updateLoveSwitchImage()
                    }
                }
            }

            override fun onDataError(error: BCYNetError?) {
                MyToast.show(this@PrivacySettingActivity, getString(R.string.network_error))
            }
        })
    }

    /**
     * Each update method maps its field to a drawable: true shows switch_on and false shows
     * switch_off.
     */
    private fun updateFollowsSwitchImage(){
        myFollowsSwitch.setImageResource(if (followsOn) R.drawable.switch_on else R.drawable.switch_off)
    }

    private fun updateFansSwitchImage(){
        myFansSwitch.setImageResource(if (fansOn) R.drawable.switch_on else R.drawable.switch_off)
    }

    private fun updateCirclesSwitchImage(){
        myCirclesSwitch.setImageResource(if (circlesOn) R.drawable.switch_on else R.drawable.switch_off)
    }

    private fun updateLoveSwitchImage(){
        myLoveSwitch.setImageResource(if (isLoveOn) R.drawable.switch_on else R.drawable.switch_off)
    }
}
