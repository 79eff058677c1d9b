/*
 * Shows a feed fragment from IFeedService's base-mode factory with a close button and no
 * swipe-to-close. After recreation it reuses the fragment restored under its tag. start(), the
 * double-back-press exit, the handler and the EventBus mode handling work as in the adolescent
 * page. The close button opens one of two dialogs, chosen by the stored "privacy_policy_agreed"
 * flag. When that flag is true, confirming calls goNormalMode. Otherwise a privacy dialog is
 * shown. Agreeing there stores the agreement, calls goNormalMode, then relaunches the app and
 * kills the current process.
 */
package com.garnomex.biz.stage.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.garnomex.biz.stage.R
import com.garnomex.biz.stage.main.permission.PrivacyPolicyDialog
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.commonbiz.service.user.request.AppModeRequest
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.design.dialog.ConfirmDialog2
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.track.VisibilityAware
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.android.deviceregister.i

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BaseModeMainActivity : BaseActivity() {

    private lateinit var buttonExit: View
    private lateinit var fragmentContainer: FrameLayout
    private var handler: Handler? = null
    /**
     * Set by the first unconsumed back press and cleared 2000 ms later by resetExitFlag; while
     * true, the next press finishes the page.
     */
    private var backPressedOnce = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the proxy reports the call as supported, the body is skipped; the same guard opens
        // every method here.
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 12467).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.stage.main.BaseModeMainActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_stage_activity_base_mode_main)
        initUi()
        initData()
        // Created after initData; handler calls made before this line do nothing because of the
        // safe call.
        handler = WeakHandler(this)

        setSlideable(false)

        // Paired with unregister in onDestroy; between the two calls, AppModeRequest events reach
        // onModeChanged.
        EventBus.getDefault().register(this)
        ActivityAgent.onTrace("com.garnomex.biz.stage.main.BaseModeMainActivity", "onCreate", false)
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 12477).isSupported) {
            return
        }
        super.onDestroy()
        // Removes any pending resetExitFlag so it cannot touch the destroyed activity.
        handler?.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    override fun initUi() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 12465).isSupported) {
            return
        }
        buttonExit = findViewById(R.id.close_base)
        buttonExit.setOnClickListener { onExitClick(this, it) }
        fragmentContainer = findViewById(R.id.base_fragment_container)
    }

    override fun initData() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 12470).isSupported) {
            return
        }
        super.initData()
        val transaction = supportFragmentManager.beginTransaction()
        // After a configuration change the FragmentManager restores the fragment tagged
        // TAG_FEED_FRAGMENT. The restored one is reused and passed to loadBaseModeTab rather than
        // creating a second instance; only a missing fragment is built fresh.
        var feedTabFragment = supportFragmentManager.findFragmentByTag(TAG_FEED_FRAGMENT)
        if (feedTabFragment == null) {
            feedTabFragment = CMC.getService(IFeedService::class.java).createBaseModeTab(this)
        } else {
            CMC.getService(IFeedService::class.java).loadBaseModeTab(this, feedTabFragment)
        }
        transaction.replace(R.id.base_fragment_container, feedTabFragment, TAG_FEED_FRAGMENT)
        // The commit is scheduled, not run, so the visibility calls below act on a fragment that
        // is not yet attached.
        transaction.commit()
        feedTabFragment.userVisibleHint = true
        (feedTabFragment as? BaseFragment)?.setVisibility(VisibilityAware.VISIBLE)
    }

    override fun onBackPressed() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 12476).isSupported) {
            return
        }
        // An exception counts as a consumed press, so neither the toast nor finish runs.
        val fromFragment = try {
            supportFragmentManager.popBackStackImmediate()
        } catch (e: Exception) {
            true
        }

        // A second press within the delay closes the page
        if (!fromFragment) {
            // A press at 0 ms warns; a press before 2000 ms closes; a press after that warns
            // again.
            if (!backPressedOnce) {
                MyToast.show(this, getString(R.string.more_click_exit))
                backPressedOnce = true
                handler?.postDelayed(resetExitFlag, 2000)
            } else {
                finish()
            }
        }
    }

    private val resetExitFlag: Runnable = Runnable { clearExitFlag(this@BaseModeMainActivity) }

    @Subscribe
    fun onModeChanged(request: AppModeRequest) {
        if (PatchProxy.proxy(arrayOf(request), this, changeQuickRedirect, false, 12468).isSupported) {
            return
        }
        // Any mode other than 0 leaves this page open.
        if (request.mode == 0) {
            CMC.getService(IStageService::class.java).launch(this, false, null)
            finish()
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private const val TAG_FEED_FRAGMENT = "base_mode_feed_fragment"

        fun start(context: Context) {
            if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 12464).isSupported) {
                return
            }
            val intent = Intent(context, BaseModeMainActivity::class.java)
            // NEW_TASK together with CLEAR_TASK starts this page as the only activity in a new
            // task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out)
        }

        @JvmStatic
        private fun clearExitFlag(activity: BaseModeMainActivity) {
            if (PatchProxy.proxy(arrayOf(activity), null, changeQuickRedirect, true, 12471).isSupported) {
                return
            }
            // Reopens the two-press exit window.
            activity.backPressedOnce = false
        }

        @JvmStatic
        private fun onExitClick(activity: BaseModeMainActivity, view: View) {
            if (PatchProxy.proxy(arrayOf(activity, view), null, changeQuickRedirect, true, 12473).isSupported) {
                return
            }
            // The flag is read on every click, so once onAgreeClick stores true, later clicks take
            // the confirmation branch.
            if (KV.defaultKV().getBool("privacy_policy_agreed")) {
                val confirmDialog = ConfirmDialog2.Builder(activity)
                    .setTitle(activity.getString(R.string.stage_make_sure_exit_base_mode))
                    .setContent(activity.getString(R.string.stage_exit_base_mode_hint))
                    .setConfirmText(activity.getString(R.string.stage_open_full_bcy))
                    .setGravity(Gravity.CENTER)
                    .setConfirmClickListener { onNormalModeClick(it) }
                    .build()
                confirmDialog.safeShow()
            } else {
                val dialog = PrivacyPolicyDialog(activity)
                    .setConfirmListener { onAgreeClick(activity, it) }
                // The layout id is set after construction but before showing, so the dialog uses
                // the base-mode privacy layout.
                dialog.layoutId = R.layout.dialog_privacy_policy_base_mode
                dialog.safeShow()
            }
        }

        @JvmStatic
        private fun onNormalModeClick(view: View) {
            if (PatchProxy.proxy(arrayOf(view), null, changeQuickRedirect, true, 12478).isSupported) {
                return
            }
            // Unlike onAgreeClick, this path writes no agreement and does not restart.
            CMC.getService(IUserService::class.java).goNormalMode()
        }

        @JvmStatic
        private fun onAgreeClick(activity: BaseModeMainActivity, view: View) {
            if (PatchProxy.proxy(arrayOf(activity, view), null, changeQuickRedirect, true, 12474).isSupported) {
                return
            }
            // Records "v1" under "privacy_version" in the "privacy_permission" preferences,
            // separately from the KV flag written next.
            SPHelper.putString(
                App.context(),
                "privacy_permission",
                "privacy_version",
                "v1"
            )
            val kv = KV.defaultKV()
            // This is the flag onExitClick checks to choose its dialog.
            kv.put("privacy_policy_agreed", true)

            CMC.getService(IUserService::class.java).goNormalMode()
            // Passes the activity and the current time in milliseconds as a decimal string.
            i.b(activity, "" + System.currentTimeMillis())

            // Must stay the last step, because restartApp kills the process and nothing after it
            // runs.
            activity.restartApp()
        }
        
    }

    // Relaunches the launcher activity and kills the current process
    private fun restartApp() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 12466).isSupported) {
            return
        }
        // A null intent is possible, since getLaunchIntentForPackage returns null when the package
        // has no launcher activity; the flag is then skipped by the safe call.
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The relaunch must be requested before killProcess, because the current process ends at
        // the next line.
        startActivity(intent)
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /**
     * Constructed in onCreate, so it posts to the main thread; it keeps only a weak reference to
     * the activity.
     */
    private class WeakHandler(activity: BaseModeMainActivity) : Handler() {
        private val activityRef: WeakReference<BaseModeMainActivity>

        init {
            this.activityRef = WeakReference(activity)
        }
    }

    override fun onResume() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 12475).isSupported) {
            return
        }
        // Start and end markers surround super.onResume so the trace measures the base class work.
        ActivityAgent.onTrace("com.garnomex.biz.stage.main.BaseModeMainActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.stage.main.BaseModeMainActivity", "onResume", false)
    }

    override fun onStart() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 12469).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.stage.main.BaseModeMainActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.stage.main.BaseModeMainActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The focus flag is passed to the proxy as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf<Any?>((if (hasFocus) 1 else 0).toByte()), this, changeQuickRedirect, false, 12472).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.stage.main.BaseModeMainActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
