/*
 * Hosts a two-tab pager with "my circle" at index 0 and "square" at index 1, opened through the
 * companion starters, which put the wanted index and an optional branch tab into the intent.
 * onCreate reads those extras, builds both fragments into a list that the nested adapter serves by
 * position, wires the tab layout and registers on the EventBus, and onDestroy unregisters. While
 * logged out, the pager is forced onto the square tab with swiping off, and both tab-0 clicks and
 * the add button lead to the login page. A login event turns swiping back on.
 */
package com.garnomex.biz.circle.square

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.calvito.bcywebview.base.activity.SingleFragmentActivity
import com.calvito.bcywebview.base.view.tab.BCYViewPager
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.apply.CreateCircleGuideFragment
import com.garnomex.commonbiz.auth.model.AuthCredential
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.cmc.CMC
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyCircleSquareActivity : BaseActivity() {
    companion object {
        const val BRANCH_PAGE_KEY = "key_my_circle_branch_page"
        /**
         * Used when the intent has no index extra, so the square tab opens.
         */
        private const val DEFAULT_PAGE_INDEX = 1
        private const val PAGE_INDEX_MY_CIRCLE = 0
        private const val PAGE_INDEX_SQUARE = 1
        private const val PAGE_INDEX_KEY = "key_page_index"

        @Checkpoint(value = "login", force = true)
        @JvmStatic
        fun startMyCircle(context: Context) {
            val intent = Intent(context, MyCircleSquareActivity::class.java)
            intent.putExtra(PAGE_INDEX_KEY, PAGE_INDEX_MY_CIRCLE)
            context.startActivity(intent)
        }

        @Checkpoint(value = "login", force = true)
        @JvmStatic
        fun startMyCircle(context: Context, tab: String) {
            val intent = Intent(context, MyCircleSquareActivity::class.java)
            intent.putExtra(PAGE_INDEX_KEY, PAGE_INDEX_MY_CIRCLE)
            intent.putExtra(BRANCH_PAGE_KEY, tab)
            context.startActivity(intent)
        }

        /**
         * Unlike the two my-circle starters, this one carries no login Checkpoint annotation.
         */
        @JvmStatic
        fun startSquare(context: Context) {
            val intent = Intent(context, MyCircleSquareActivity::class.java)
            intent.putExtra(PAGE_INDEX_KEY, PAGE_INDEX_SQUARE)
            context.startActivity(intent)
        }
    }

    private lateinit var viewPager: BCYViewPager
    private lateinit var tabLayout: BcyTabLayout
    private lateinit var ivBack: View
    private lateinit var ivAdd: View

    /**
     * Overwritten by initArgs, then forced back to the square index by initTabs when logged out.
     */
    private var pageIndex = PAGE_INDEX_SQUARE
    private var branchPage: String? = null
    /**
     * The list order must match the tab order, because TabPagerAdapter indexes it directly.
     * initFragments must therefore fill it before initTabs sets the adapter.
     */
    private val fragments = mutableListOf<BaseFragment>()

    private val isLoggedIn: Boolean
        get() = SessionManager.getInstance().isLogin()

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarColor(ContextCompat.getColor(this, R.color.D_White))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_circle_square)
        initArgs()
        initUi()
        initAction()
        // Registration comes after initUi, so onLoginEvent always finds viewPager assigned.
        EventBus.getDefault().register(this)
    }

    override fun initArgs() {
        // For example, startMyCircle stores 0, startSquare stores 1, and a missing extra gives 1.
        pageIndex = intent.getIntExtra(PAGE_INDEX_KEY, DEFAULT_PAGE_INDEX)
        // This is null when the activity is started without a tab, and MyCircleFragment then
        // receives null under the key.
        branchPage = intent.getStringExtra(BRANCH_PAGE_KEY)
    }

    override fun initUi() {
        tabLayout = findViewById(R.id.my_circle_square_tab_layout)
        viewPager = findViewById(R.id.my_circle_square_view_pager)
        ivBack = findViewById(R.id.iv_my_circle_square_back)
        ivAdd = findViewById(R.id.iv_my_circle_square_add)
        initFragments()
        initTabs()
    }

    private fun initFragments() {
        fragments.add(MyCircleFragment().apply {
            arguments = Bundle().apply {
                putString(BRANCH_PAGE_KEY, branchPage)
            }
        })
        fragments.add(SquareFragment())
    }

    private fun initTabs() {
        val tabNames = arrayOf(
            getString(R.string.my_circle),
            getString(R.string.circle_square)
        )
        viewPager.adapter = TabPagerAdapter(tabNames, this, supportFragmentManager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                trackTabEvent(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // 未登录时不能滑动到第一个 Page
        if (!isLoggedIn) {
            pageIndex = PAGE_INDEX_SQUARE
            // With swiping off, a tab click is the only way to reach index 0, and checkTabLogin
            // checks that click.
            viewPager.setCanSwipePage(false)
        }
        tabLayout.setupWithViewPager(viewPager, 0)
        // The lambda returns checkTabLogin's answer, which is false only for tab 0 while logged
        // out.
        tabLayout.setOnTabClicked {
            return@setOnTabClicked checkTabLogin(this@MyCircleSquareActivity, it)
        }
        viewPager.currentItem = pageIndex
        // Index 0 is the pager's starting item, so selecting it fires no onPageSelected call and
        // the my-circle event is logged here directly. Index 1 is logged through the listener
        // instead.
        if (pageIndex == PAGE_INDEX_MY_CIRCLE) {
            trackTabEvent(PAGE_INDEX_MY_CIRCLE)
        }
    }

    /**
     * Only index 0 is gated. When logged out, it opens the login page and returns false. Every
     * other index, or any index when logged in, returns true.
     */
    private fun checkTabLogin(activity: MyCircleSquareActivity, index: Int): Boolean {
        if (index == PAGE_INDEX_MY_CIRCLE) {
            val isLogin = activity.isLoggedIn
            if (!isLogin) {
                CMC.getService(IAccountService::class.java).goLoginPage(activity, null)
                return false
            }
        }
        return true
    }

    override fun initAction() {
        ivBack.setOnClickListener { onBackClick(this) }
        ivAdd.setOnClickListener { onAddClick(this) }
    }

    private fun onBackClick(activity: MyCircleSquareActivity) {
        activity.finish()
    }

    /**
     * The login state is checked on each click. A logged-in user gets the create-circle guide
     * fragment hosted in SingleFragmentActivity with null arguments, and anyone else is sent to
     * the login page.
     */
    private fun onAddClick(activity: MyCircleSquareActivity) {
        if (activity.isLoggedIn) {
            activity.startActivity(
                SingleFragmentActivity.createIntent(
                    activity,
                    CreateCircleGuideFragment::class.java,
                    null
                )
            )
        } else {
            CMC.getService(IAccountService::class.java).goLoginPage(activity, null)
        }
    }

    /**
     * It reads the activity's fragments list, so getItem hands back the same two instances each
     * time. The count follows tabNames, which has two entries, and must not exceed the list size.
     */
    class TabPagerAdapter(
        private val tabNames: Array<String>,
        private val activity: MyCircleSquareActivity,
        fm: FragmentManager,
    ) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): BaseFragment {
            return activity.fragments[position]
        }

        override fun getPageTitle(position: Int): String {
            return tabNames[position]
        }

        override fun getCount(): Int {
            return tabNames.size
        }
    }

    // -------------------------------- track -------------------------------- //
    private fun trackTabEvent(position: Int) {
        // Position 0 logs the my-circle enter event. Any other position logs the square event with
        // a scene_name parameter.
        if (position == PAGE_INDEX_MY_CIRCLE) {
            val event = Event.create("enter_my_hashtag")
            EventLogger.log(this, event)
        } else {
            val event = Event.create("enter_hashtag_square")
                .addParams("scene_name", "hashtag_square")
            EventLogger.log(this, event)
        }
    }

    override fun getCurrentPageInfo(): PageInfo? {
        return if (::viewPager.isInitialized) {
            // This returns the page info of the fragment currently shown by the pager.
            fragments.safeGet(viewPager.currentItem)?.currentPageInfo
        } else {
            currentPageInfo
        }
    }

    override fun handleTrackEvent(event: Event?) {
        super.handleTrackEvent(event)
        // The activity's page info is attached after the base class has handled the event.
        event?.addPageInfo(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * This is delivered on the main thread for any posted AuthCredential. It only re-enables
     * swiping and leaves the current tab unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: AuthCredential) {
        viewPager.setCanSwipePage(true)
    }
}
