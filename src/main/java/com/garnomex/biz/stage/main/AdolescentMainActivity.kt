/*
 * Shows a single feed fragment, created by IFeedService's discover-tab factory, full screen with a
 * close button and no swipe-to-close. start() opens it as the only activity of a fresh task.
 * onCreate builds views, then the fragment, then the handler, and registers with EventBus;
 * onDestroy clears the handler's queue and unregisters. Back presses pop fragments first;
 * otherwise the first press warns and the second within 2000 ms closes the page, tracked by
 * backPressedOnce and a delayed reset posted to the handler. An AppModeRequest with mode 0
 * relaunches through IStageService and closes this page.
 */
package com.garnomex.biz.stage.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout

import com.garnomex.biz.stage.R
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.commonbiz.service.user.request.AppModeRequest
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.VisibilityAware
import com.garnomex.lib.cmc.CMC
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AdolescentMainActivity : BaseActivity() {

    private lateinit var buttonExit: View
    private lateinit var fragmentContainer: FrameLayout
    /**
     * Stays null until onCreate creates it after initData, so the safe calls on it do nothing
     * before then.
     */
    private var handler: Handler? = null
    /**
     * Set by the first unconsumed back press; cleared by resetExitFlag 2000 ms later. A press
     * while it is true finishes the activity.
     */
    private var backPressedOnce = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the proxy reports the call as supported, the method returns without running its own
        // body; every method in this class starts with the same guard, each with its own number.
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 12456).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.stage.main.AdolescentMainActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        // The layout must be set before initUi, because findViewById there looks up the close
        // button and the fragment container in it.
        setContentView(R.layout.biz_stage_activity_adolescent_main)
        initUi()
        initData()
        handler = WeakHandler(this)

        setSlideable(false)

        CMC.getService(IUserService::class.java).initAdolescentScheduler(this, true)

        // Needed so onModeChanged receives AppModeRequest events; onDestroy must unregister, or
        // EventBus keeps a reference to the finished activity.
        EventBus.getDefault().register(this)
        ActivityAgent.onTrace("com.garnomex.biz.stage.main.AdolescentMainActivity", "onCreate", false)
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 12461).isSupported) {
            return
        }
        super.onDestroy()
        // Drops any pending resetExitFlag so it cannot run after the activity is destroyed.
        handler?.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    override fun initUi() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 12453).isSupported) {
            return
        }
        buttonExit = findViewById(R.id.close_adolescent)
        // The click goes to a companion function that takes the activity as an explicit argument.
        buttonExit.setOnClickListener { onExitClick(this, it) }
        fragmentContainer = findViewById(R.id.adolescent_fragment_container)
    }

    override fun initData() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 12462).isSupported) {
            return
        }
        super.initData()
        val transaction = supportFragmentManager.beginTransaction()
        // A new fragment is created on every call, with no lookup by TAG_FEED_FRAGMENT, so after
        // recreation the replace swaps any restored fragment for the new one.
        val feedTabFragment = CMC.getService(IFeedService::class.java).createDiscoverTab(this)
        transaction.replace(R.id.adolescent_fragment_container, feedTabFragment, TAG_FEED_FRAGMENT)
        // commit() only schedules the transaction, so the fragment is not yet attached when its
        // visibility is set below.
        transaction.commit()
        // Every fragment gets the hint; only a BaseFragment also gets its visibility set, and any
        // other type skips that call.
        feedTabFragment.userVisibleHint = true
        (feedTabFragment as? BaseFragment)?.setVisibility(VisibilityAware.VISIBLE)
    }

    override fun onBackPressed() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 12459).isSupported) {
            return
        }
        // True when a back-stack entry was popped. A thrown exception also counts as true, so that
        // press neither shows the toast nor finishes.
        val fromFragment = try {
            supportFragmentManager.popBackStackImmediate()
        } catch (e: Exception) {
            true
        }

        // A second press within the delay closes the page
        if (!fromFragment) {
            // Example: a press at 0 ms shows the toast and posts the reset for 2000 ms; a press at
            // 1500 ms finishes the page; a press at 2500 ms finds the flag cleared and shows the
            // toast again.
            if (!backPressedOnce) {
                MyToast.show(this, getString(R.string.more_click_exit))
                backPressedOnce = true
                handler?.postDelayed(resetExitFlag, 2000)
            } else {
                finish()
            }
        }
    }

    /**
     * Created once with the activity, so the same Runnable is posted on each first press.
     */
    private val resetExitFlag: Runnable = Runnable { clearExitFlag(this@AdolescentMainActivity) }

    @Subscribe
    fun onModeChanged(request: AppModeRequest) {
        if (PatchProxy.proxy(arrayOf(request), this, changeQuickRedirect, false, 12454).isSupported) {
            return
        }
        // Only mode 0 acts; any other mode leaves this page open.
        if (request.mode == 0) {
            CMC.getService(IStageService::class.java).launch(this, false, null)
            finish()
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Used only as the tag in the replace call; this class never looks it up.
         */
        private const val TAG_FEED_FRAGMENT = "adolescent_feed_fragment"

        fun start(context: Context) {
            if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 12452).isSupported) {
                return
            }
            val intent = Intent(context, AdolescentMainActivity::class.java)
            // NEW_TASK with CLEAR_TASK makes this activity the only one in its task, so pages
            // under it are finished.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out)
        }

        @JvmStatic
        private fun clearExitFlag(activity: AdolescentMainActivity) {
            if (PatchProxy.proxy(arrayOf(activity), null, changeQuickRedirect, true, 12455).isSupported) {
                return
            }
            // Runs on the handler's thread when resetExitFlag fires, which reopens the two-press
            // window.
            activity.backPressedOnce = false
        }

        @JvmStatic
        private fun onExitClick(activity: AdolescentMainActivity, view: View) {
            if (PatchProxy.proxy(arrayOf(activity, view), null, changeQuickRedirect, true, 12460).isSupported) {
                return
            }
            // Leaving this mode is handed entirely to IUserService with this activity.
            CMC.getService(IUserService::class.java).goAdolescentCloseActivity(activity)
        }

    }

    /**
     * Handler() binds to the Looper of the thread that constructs it, which is the main thread in
     * onCreate, and keeps only a weak reference to the activity.
     */
    private class WeakHandler(activity: AdolescentMainActivity) : Handler() {
        private val activityRef: WeakReference<AdolescentMainActivity>

        init {
            this.activityRef = WeakReference(activity)
        }
    }

    override fun onResume() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 12458).isSupported) {
            return
        }
        // Trace start and end markers bracket the super call so the timing covers the base class
        // work.
        ActivityAgent.onTrace("com.garnomex.biz.stage.main.AdolescentMainActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.stage.main.AdolescentMainActivity", "onResume", false)
    }

    override fun onStart() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 12457).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.stage.main.AdolescentMainActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.stage.main.AdolescentMainActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The boolean is packed into the argument array as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf<Any?>((if (hasFocus) 1 else 0).toByte()), this, changeQuickRedirect, false, 12463).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.stage.main.AdolescentMainActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
