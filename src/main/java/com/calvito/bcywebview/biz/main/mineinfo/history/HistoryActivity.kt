/*
 * Hosts the history screen as a ViewPager of HistoryPage objects. The comic page, and the tab
 * strip above the pages, appear only when the comic service reports it is available. The activity
 * owns the shared action bar, and pages drive it through HistoryActionBar. Right-action clicks,
 * back presses and refreshes go to currentPage. initUi sets currentPage first, and the page-change
 * listener then keeps it in step, turning the old page's selected state off and the new one's on.
 * start() launches the screen and can choose which tab opens first.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.calvito.bcywebview.base.view.tab.BCYViewPager
import com.calvito.bcywebview.biz.main.mineinfo.history.feedlist.HistoryListPresenter
import com.calvito.bcywebview.biz.main.mineinfo.history.presenter.ComicHistoryView
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.cmc.CMC

class HistoryActivity : BaseActivity(), HistoryActionBar {

    companion object {
        const val TAB_READ = 0
        const val TAB_COMIC = 1

        private const val ARG_TAB = "arg_tab"

        @JvmStatic
        fun start(context: Context, tab: Int = TAB_READ) {
            val intent = Intent(context, HistoryActivity::class.java)
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // An out-of-range tab is not stored, so onCreate falls back to TAB_READ.
            if (tab in 0..1) {
                intent.putExtra(ARG_TAB, tab)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var viewPager: BCYViewPager
    private lateinit var actionbarHelper: ActionBar

    /**
     * Set in onStop when the activity is only being hidden. The next onStart then refreshes the
     * current page, while the first onStart does not.
     */
    private var shouldRefresh: Boolean = false
    private var currentPage: HistoryPage? = null
    private val pages: MutableList<HistoryPage> = mutableListOf()

    /**
     * Read once, when the activity is constructed; both the page list and the tab strip's
     * visibility depend on it.
     */
    private val comicAvailable = CMC.getService(IComicService::class.java).isComicAvailable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        initActionbar()
        initUi()
    }

    override fun onStart() {
        super.onStart()
        EventLogger.log(this, Event.create("enter_history_log"))
        if (shouldRefresh) {
            currentPage?.refresh()
        }
    }

    override fun onStop() {
        super.onStop()
        shouldRefresh = !isFinishing
    }

    override fun initActionbar() {
        val view = findViewById<View>(R.id.base_action_bar)
        actionbarHelper = ActionBar(this, view)
        actionbarHelper.setTitle(getString(R.string.history_read))
        actionbarHelper.setRightTextColorList(R.color.D_P50)
        // The action bar starts with the empty icon; pages switch it to cancel text through
        // showCancelAction.
        showEmptyIcon()
        actionbarHelper.setListener(object : ActionBar.ActionBarListener {
            override fun onBackClick() {
                finish()
            }

            // Both IDs are forwarded because the right-hand action shows either an icon or text,
            // depending on which the page last asked for.
            override fun onItemClick(id: Int) {
                if (id == R.id.base_action_bar_right_icon ||
                    id == R.id.base_action_bar_right_text) {
                    currentPage?.onRightActionClicked()
                }
            }
        })
    }

    override fun initUi() {
        viewPager = findViewById(R.id.pager)

        // The order of the list sets the tab indices: the read list is 0 (TAB_READ) and the comic
        // view is 1 (TAB_COMIC).
        pages.add(HistoryListPresenter(this, this, this))
        if (comicAvailable) {
            pages.add(ComicHistoryView(this, this, this))
        }

        viewPager.adapter = object : PagerAdapter() {

            // Pages build their views only when the pager asks for them; the view itself is
            // returned as the key that isViewFromObject compares against.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val host = pages[position].createView(container)
                container.addView(host)
                return host
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun getCount(): Int = pages.size

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                super.destroyItem(container, position, obj)
                // Removes the view that instantiateItem added to the container.
                container.removeView(obj as View)
            }

            override fun getPageTitle(position: Int): CharSequence {
                return pages[position].getTitle()
            }

        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPage?.setSelectedState(false)
                currentPage = pages[position]
                currentPage?.setSelectedState(true)
            }
        })

        val tablayout = findViewById<BcyTabLayout>(R.id.tablayout)
        tablayout.setupWithViewPager(viewPager, BcyTabLayout.FIX)
        // With only the read page, the tab strip is hidden.
        tablayout.visibility = if (comicAvailable) View.VISIBLE else View.GONE

        val selectTab = intent.getIntExtra(ARG_TAB, TAB_READ)
        // A requested TAB_COMIC with no comic page (pages.size is 1) falls back to index 0.
        val index = if (selectTab < pages.size) selectTab else 0
        viewPager.currentItem = index
        // Setting currentItem to 0 here does not fire onPageSelected, so the starting page is set
        // and marked selected directly.
        currentPage = pages[index]
        currentPage?.setSelectedState(true)
    }

    /**
     * Created on first request and cached in currentPageInfo.
     */
    override fun getCurrentPageInfo(): PageInfo {
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("history")
        }
        return currentPageInfo
    }

    override fun showCancelAction() {
        actionbarHelper.setRightText(getString(R.string.cancel))
    }

    override fun showEmptyIcon() {
        actionbarHelper.showRightIcon(R.drawable.d_ic_nav_empty)
    }

    override fun onBackPressed() {
        // The current page gets the first chance to handle back; when no page is set or the page
        // returns false, the activity's default back handling runs.
        if (currentPage?.handleBackPressed() != true) {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
}
