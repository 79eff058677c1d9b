/*
 * Builds the bookshelf screen: a one-page ViewPager that shows a followed-comic fragment, an
 * action bar whose right slot turns that fragment's edit mode on and off, and an entry analytics
 * event. onCreate runs initUi, then initActionbar, then initComicFragment. The fragment reports
 * its edit state back through EditModeListener, and the activity then swaps the right slot between
 * an icon and cancel text. Back presses reach the fragment first.
 */
package com.garnomex.biz.user.bookshelf.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.garnomex.biz.user.R
import com.garnomex.biz.user.bookshelf.view.follow.MyFollowComicFragment
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.scene.IScene
import com.garnomex.lib.cmc.CMC

class MyBookshelfActivity : BaseActivity(), MyFollowComicFragment.EditModeListener, IScene {

    companion object {
        /**
         * Marked JvmStatic so Java callers can call MyBookshelfActivity.start(context) without
         * going through Companion.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MyBookshelfActivity::class.java))
        }
    }

    private lateinit var viewPager: ViewPager
    private lateinit var comicFragment: MyFollowComicFragment
    private lateinit var actionbarHelper: ActionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bookshelf)
        initUi()
        initActionbar()
        initComicFragment()
    }

    override fun initActionbar() {
        actionbarHelper = ActionBar(this, findViewById(R.id.base_action_bar))
        actionbarHelper.setTitle(getString(R.string.my_bookshelf))
        actionbarHelper.showRightIcon(R.drawable.d_ic_nav_empty)
        actionbarHelper.setListener(object : ActionBar.ActionBarListener {
            override fun onBackClick() {
                onBackPressed()
            }

            // The right slot shows either the icon or the cancel text, depending on the last
            // onEnterEdit or onExitEdit callback, so the clicked id tells which change the user
            // asked for.
            override fun onItemClick(id: Int) {
                // choose edit
                if (id == R.id.base_action_bar_right_icon) {
                    comicFragment.setEditMode(true)
                }
                // cancel edit
                else if (id == R.id.base_action_bar_right_text) {
                    comicFragment.setEditMode(false)
                }
            }
        })
    }

    private fun initComicFragment() {
        // After the activity is recreated, the FragmentManager may already hold a restored
        // MyFollowComicFragment. Reusing it sends edit-mode and back-press calls to the fragment
        // that is actually shown, not to a detached new instance.
        comicFragment = supportFragmentManager.fragments.filterIsInstance<MyFollowComicFragment>().firstOrNull()
            ?: MyFollowComicFragment()
    }

    override fun initUi() {
        viewPager = findViewById(R.id.my_bookshelf_viewpager)
        viewPager.setOffscreenPageLimit(1)
        viewPager.setAdapter(object : FragmentPagerAdapter(supportFragmentManager) {
            // This reads the lateinit comicFragment only when the pager asks for the page, so
            // initComicFragment must have run by then.
            override fun getItem(position: Int): Fragment {
                return comicFragment
            }

            override fun getCount() = 1

            override fun getPageTitle(position: Int): CharSequence = "漫画"
        })
        val event = Event.create("enter_bookshelf")
        // If the red dot was showing, is_redspot is reported as 1 and the dot is cleared, so later
        // entries report 0 until the service shows the dot again.
        if (CMC.getService(IComicService::class.java).isShowBookshelfDot()) {
            event.addParams("is_redspot", 1)
            CMC.getService(IComicService::class.java).setBookshelfDot(false)
        } else {
            event.addParams("is_redspot", 0)
        }
        CMC.getService(IComicService::class.java).getComicLogger().reportEventAsync(this, event)
    }

    override fun getCurrentPageInfo(): PageInfo {
        // The PageInfo is created on the first call and the cached instance is returned
        // afterwards.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("comic_bookshelf")
        }
        return currentPageInfo
    }

    override fun onExitEdit() {
        actionbarHelper.showRightIcon(R.drawable.d_ic_nav_empty)
    }

    override fun onEnterEdit() {
        actionbarHelper.setRightText(getString(R.string.cancel))
    }
    override fun sceneName() = "comic_follow"

    override fun subSceneName(): String? = null

    override fun onBackPressed() {
        // When the base class flags a slide-to-finish, the fragment is skipped. Otherwise a true
        // return from the fragment means it handled the press, and the activity stays open.
        if (!mIsFinishBySlide) {
            if (comicFragment.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }
}
