/*
 * Shows who a user follows in a tabbed ViewPager, showing the tab strip and an add-friends action
 * only when that user is the signed-in one. start() packs the user id and name into the Intent.
 * onCreate then reads them in initArgs and builds the action bar, the pager and the page listener
 * in that order, each step reading fields set by an earlier one. One impression manager is created
 * per activity, handed to the pager adapter, and resumed and paused along with the activity. Tab
 * switches rewrite the branch of the cached PageInfo and log enter_follow again. Each method first
 * asks PatchProxy and returns early when the result reports isSupported.
 */
package com.garnomex.biz.user.follow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.calvito.bcywebview.base.view.tab.BCYViewPager
import com.garnomex.biz.user.R
import com.garnomex.biz.user.follow.pager.FollowPagerAdapter
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FollowingActivity : BaseActivity() {

    private lateinit var tabLayout: BcyTabLayout
    private lateinit var viewPager: BCYViewPager
    /**
     * True when the id from the Intent matches the session uid. It drives the page name, the title
     * wording, tab visibility and whether the action bar listener is attached.
     */
    private var isSelf = false
    private lateinit var userId: String
    private lateinit var userName: String
    private lateinit var impressionManager: SimpleImpressionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 14539).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.follow.FollowingActivity", "onCreate", true)
        // Created before initUi, which hands it to the pager adapter; onResume and onPause also
        // rely on it being set.
        impressionManager = SimpleImpressionManager()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow)
        // The order matters: initArgs fills userId, userName and isSelf, which the action bar and
        // pager read, and initAction needs the viewPager that initUi assigns.
        initArgs()
        initActionbar()
        initUi()
        initAction()
        // Logged once on creation; initAction logs the same event again on each tab change.
        EventLogger.log(this, Event.create("enter_follow"))
        ActivityAgent.onTrace("com.garnomex.biz.user.follow.FollowingActivity", "onCreate", false)
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14542).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.follow.FollowingActivity", "onResume", true)
        super.onResume()
        // Resumed here and paused in onPause, which ties impression tracking to whether the
        // activity is in the foreground.
        impressionManager.resumeImpressions()
        ActivityAgent.onTrace("com.garnomex.biz.user.follow.FollowingActivity", "onResume", false)
    }

    override fun onPause() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14545).isSupported) {
            return
        }
        super.onPause()
        impressionManager.pauseImpressions()
    }

    override fun initArgs() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14546).isSupported) {
            return
        }
        // Both extras are read as required values, and start() always puts both.
        userId = intent.getStringExtra(KEY_USER_ID)
        userName = intent.getStringExtra(KEY_USER_NAME)
        // For example, opening one's own uid makes isSelf true and sets the page name to
        // my_follow.
        isSelf = userId == SessionManager.getInstance().userSession.uid
        getCurrentPageInfo().setPageName(if (isSelf) "my_follow" else "follow_user_list")
    }

    override fun initUi() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14538).isSupported) {
            return
        }
        tabLayout = findViewById(R.id.my_follow_tab)
        viewPager = findViewById(R.id.my_follow_view_pager)
        // Keeps up to two pages on each side of the current one alive, so across the three tab
        // positions defined below, all pages stay created.
        viewPager.setOffscreenPageLimit(2)
        viewPager.setAdapter(FollowPagerAdapter(this, userId, impressionManager, this))
        viewPager.triggerDefaultItemVisibility()
        tabLayout.setupWithViewPager(viewPager, TAB_GROUP)
        // Other users' lists hide the tab strip, although the pager is still set up.
        tabLayout.setVisibility(if (isSelf) View.VISIBLE else View.GONE)
    }

    override fun initActionbar() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14543).isSupported) {
            return
        }
        val actionBar = ActionBar(this, findViewById(R.id.base_action_bar))
        val title = getString(R.string.user_following)
        // A viewer on their own list sees the user_following string formatted with the me string;
        // anyone else sees it formatted with the user's name.
        val titleDes = if (isSelf) getString(R.string.me) else userName
        actionBar.setTitle(String.format(title, titleDes))
        // The listener, and with it the right-side action and the back handling set here, is
        // attached only for the signed-in user's own list.
        if (isSelf) {
            actionBar.setRightText(getString(R.string.add_friends))
            actionBar.setListener(object : ActionBar.ActionBarListener {
                override fun onItemClick(itemPosition: Int) {
                    if (PatchProxy.proxy(arrayOf(itemPosition), this, changeQuickRedirect, false, 14536).isSupported) {
                        return
                    }
                    // Opens the recommended-user page with both extra arguments null.
                    CMC.getService(IUserService::class.java).goRecommendUserPage(
                        this@FollowingActivity,
                        null,
                        null
                    )
                }

                override fun onBackClick() {
                    if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14537).isSupported) {
                        return
                    }
                    finish()
                }
            })
        }
    }

    override fun initAction() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14544).isSupported) {
            return
        }
        super.initAction()
        // Only page selection is handled; the two scroll callbacks do nothing.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageSelected(position: Int) {
                if (PatchProxy.proxy(arrayOf(position), this, changeQuickRedirect, false, 14535).isSupported) {
                    return
                }
                getCurrentPageInfo().setBranchPage(
                    when (position) {
                        TAB_USER -> "user"
                        TAB_GROUP -> "group"
                        TAB_SERIAL -> "serial"
                        else -> "serial"
                    }
                )
                EventLogger.log(this@FollowingActivity, Event.create("enter_follow"))
            }
        })
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14541).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.follow.FollowingActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.follow.FollowingActivity", "onStart", false)
    }


    /**
     * The PageInfo is built on the first call and kept; user_type reads isSelf on every call, so calls
     * before initArgs report "other".
     */
    override fun getCurrentPageInfo(): PageInfo {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14547)
        if (result.isSupported) {
            return result.result as PageInfo
        }
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_follow_user")
            currentPageInfo.setBranchPage("user")
        }
        currentPageInfo.addParams("user_type", if (isSelf) "self" else "other")
        return currentPageInfo
    }

    /**
     * This key differs from the enter_follow event that this class logs directly in onCreate and
     * on tab changes.
     */
    override fun enterEventKey(): String {
        return "enter_follow_user"
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
        private const val TAB_USER = 0
        private const val TAB_GROUP = 1
        private const val TAB_SERIAL = 2
        private const val KEY_USER_ID = "key_user_id"
        private const val KEY_USER_NAME = "key_user_name"

        @JvmStatic
        fun start(context: Context, userId: String, userName: String) {
            if (PatchProxy.proxy(arrayOf(context, userId, userName), this, changeQuickRedirect, false, 14534).isSupported) {
                return
            }
            val intent = Intent(context, FollowingActivity::class.java)
            intent.putExtra(KEY_USER_ID, userId)
            intent.putExtra(KEY_USER_NAME, userName)
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
            // that is not an Activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (PatchProxy.proxy(arrayOf(hasFocus), this, changeQuickRedirect, false, 14548).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.follow.FollowingActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
