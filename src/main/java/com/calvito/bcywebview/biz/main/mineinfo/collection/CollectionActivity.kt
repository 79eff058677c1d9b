package com.calvito.bcywebview.biz.main.mineinfo.collection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.safeGet

class CollectionActivity : BaseActivity() {
    private var viewPager: ViewPager? = null
    private val fragmentList = ArrayList<CollectionListFragment>()
    private val titleList = ArrayList<String>()
    private val tabTypes = arrayListOf("public", "collect")
    private lateinit var tabLayout: BcyTabLayout
    private lateinit var addBtn: ImageView

    private lateinit var ownFragment: CollectionListFragment
    private lateinit var followFragment: CollectionListFragment

    companion object {

        const val USER_ID_KEY = "key_user_id"
        @Checkpoint("login", async = true, force = true)
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CollectionActivity::class.java))
        }
    }

    /**
     * Order matters: initArgs and initFragments fill the lists the adapter reads, and initUi sets
     * the lateinit views that initData and initAction use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)
        initArgs()
        initFragments()
        initActionbar()
        initUi()
        initData()
        initAction()

    }

    override fun initArgs() {
        titleList.add(getString(R.string.collection_tab_own))
        titleList.add(getString(R.string.collection_tab_follow))
    }

    /**
     * Index 0 is the user's own list and index 1 the followed list; this order must match
     * titleList.
     */
    private fun initFragments() {
        var bundle = Bundle()
        bundle.putInt("type", 0)
        bundle.putString("page_name", "publish")
        // Only the own tab gets the session user id; the follow tab gets none.
        bundle.putString(USER_ID_KEY, SessionManager.getInstance().getUserSession().uid)
        ownFragment = CollectionListFragment()
        ownFragment.arguments = bundle
        fragmentList.add(ownFragment)

        // A fresh Bundle, so the follow tab does not share the own tab's arguments.
        bundle = Bundle()
        bundle.putInt("type", 1)
        bundle.putString("page_name", "collect")
        followFragment = CollectionListFragment()
        followFragment.arguments = bundle
        fragmentList.add(followFragment)

    }

    override fun initActionbar() {
        val back = findViewById(R.id.base_action_bar_home)
        back.setOnClickListener { finish() }
        val title = findViewById(R.id.base_action_bar_title)
        title.text = getString(R.string.page_title_collection)
    }

    override fun initUi() {
        tabLayout = findViewById(R.id.tablayout)
        viewPager = findViewById(R.id.pager)
        addBtn = findViewById(R.id.base_action_bar_plus)
        addBtn.visibility = View.VISIBLE
    }

    override fun initData() {
        val adapter = object : FragmentPagerAdapter(
            supportFragmentManager
        ) {
            override fun getItem(position: Int): Fragment {
                return fragmentList.get(position)
            }

            override fun getCount(): Int {
                return fragmentList.size
            }

            // The page count comes from fragmentList, so titleList needs at least as many entries.
            override fun getPageTitle(position: Int): CharSequence {
                return titleList[position]
            }
        }
        viewPager?.setAdapter(adapter)
        tabLayout.setupWithViewPager(viewPager, 1)
    }


    override fun initAction() {
        addBtn.setOnClickListener {
            //发布收藏夹
            CollectionCreateActivity.start(this@CollectionActivity)
        }
    }

    override fun enterEventKey(): String {
        return "enter_serial"
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    override fun getCurrentPageInfo(): PageInfo {
        // This method builds the page info only when it is null, so the branch page reflects the
        // tab selected at that call. It falls back to "publish" when the pager or fragment is
        // missing.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_serial")
                .setBranchPage(fragmentList.safeGet(viewPager?.currentItem ?: 0)?.pageName ?: "publish")
                .addParams("user_type", "self")
        }
        return currentPageInfo
    }

}
