/*
 * Shows three circle tabs (follow, frequent visit, recommend) as child fragments in one container
 * and switches between them when a selector label is clicked. onCreateView runs initArgs, initUi
 * and initAction in that order, so the start tab and the login flag are known before the UI
 * decides whether to build the fragments. If no session is logged in at creation, no fragments are
 * built and clicks only record the chosen tab. The first time the page becomes visible to the
 * user, the fragments are built and the recorded tab is shown. The selector list, the fragments
 * and tabNames share one index order, and currentTab indexes all three.
 */
package com.garnomex.biz.circle.square

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.usercircle.FrequentCircleFragment
import com.garnomex.biz.circle.usercircle.MyCircleFragment as RecommendCircleFragment
import com.garnomex.biz.circle.usercircle.UserCircleFragment
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.VisibilityAware

class MyCircleFragment : BaseFragment() {
    private lateinit var myCircleContainer: FrameLayout
    /**
     * Selector labels in tab index order; lateinit, so they exist only after initUi has run.
     */
    private lateinit var tvSelectorList: List<TextView>
    /**
     * Child fragments in the same index order as tvSelectorList and tabNames; empty until
     * initFragments runs.
     */
    private val fragments: MutableList<BaseFragment> = mutableListOf()
    private val tabNames: List<String> = listOf(
        "follow",
        "frequent_visit",
        "recommend"
    )
    /**
     * Index of the selected tab: 0 is follow, 1 is frequent visit and 2 is recommend.
     */
    private var currentTab: Int = TAB_DEFAULT

    /**
     * True while the child fragments are held back because no session was logged in when the view
     * was created.
     */
    private var notLoggedIn: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_my_circle_new, container, false)
        initArgs()
        initUi(view)
        initAction()
        return view
    }

    override fun initArgs() {
        // Only the exact value "recommend" moves the start tab to 2; a missing argument or any
        // other value keeps tab 0.
        if (arguments?.getString("key_my_circle_branch_page") == recommendBranch) {
            currentTab = TAB_RECOMMEND
        }
        // Read once here; later the flag is cleared by setUserVisibleHint, not by reading the
        // session again.
        notLoggedIn = !SessionManager.getInstance().isLogin
    }

    override fun initUi(rootview: View) {
        tvSelectorList = listOf(
            rootview.findViewById(R.id.my_circle_follow),
            rootview.findViewById(R.id.my_circle_frequent_visit),
            rootview.findViewById(R.id.my_circle_recommend),
        )
        myCircleContainer = rootview.findViewById(R.id.fl_my_circle_container)

        if (!notLoggedIn) {
            initFragments()
            showTab(currentTab)
        }
    }

    /**
     * Appends the tabs in index order; only the follow tab gets the session uid under "key_uid".
     */
    private fun initFragments() {
        fragments.add(UserCircleFragment().apply {
            arguments = Bundle().apply {
                putString("key_uid", SessionManager.getInstance().userSession.uid)
            }
        })
        fragments.add(FrequentCircleFragment())
        fragments.add(RecommendCircleFragment())
    }

    /**
     * For example, the first switch from tab 0 to tab 2 hides fragment 0 and adds fragment 2 under
     * the tag "recommend"; a later switch back to 0 shows fragment 0 and does not add it again.
     */
    private fun showTab(index: Int) {
        tvSelectorList.forEach {
            it.isSelected = false
            it.setTextColor(ContextCompat.getColor(it.context, R.color.D_Gray));
        }
        tvSelectorList[index].apply {
            isSelected = true
            setTextColor(ContextCompat.getColor(context, R.color.D_HardGray));
        }
        // Hide all fragments
        childFragmentManager.beginTransaction().apply {
            // The animations are set before the hide, add and show calls so those operations use
            // them.
            setCustomAnimations(
                R.anim.umeng_socialize_fade_in,
                R.anim.umeng_socialize_fade_out,
                R.anim.umeng_socialize_fade_in,
                R.anim.umeng_socialize_fade_out
            )
            fragments.forEach {
                if (it.isAdded) {
                    hide(it)
                    it.visibility = VisibilityAware.INVISIBLE
                    it.userVisibleHint = false
                }
            }
            if (!fragments[index].isAdded) {
                // Add fragment if not added
                add(R.id.fl_my_circle_container, fragments[index], tabNames[index])
                commit()
            } else {
                // Show fragment if added
                show(fragments[index])
                commit()
            }
            // Flag the selected fragment as visible (hidden ones get 0 above)
            fragments[index].visibility = VisibilityAware.VISIBLE
            fragments[index].userVisibleHint = true
            // Updated after the switch, so it names the tab that was just shown.
            currentTab = index
        }
    }

    override fun initAction() {
        tvSelectorList.forEachIndexed { index, it ->
            it.setOnClickListener(
                object : DefCriticalClickListener() {
                    // Before login the click only records the tab, which setUserVisibleHint shows
                    // once the fragments exist.
                    override fun onSafeClick(v: View?) {
                        if (notLoggedIn) {
                            currentTab = index
                        } else {
                            showTab(index)
                        }
                    }

                }
            )
        }
    }


    override fun getCurrentPageInfo(): PageInfo? {
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_hashtag")
        }
        // Calls made before onCreateView return the page info without a branch page; after that,
        // the branch page is the label text of the current tab.
        if (::tvSelectorList.isInitialized) {
            currentPageInfo?.branchPage = tvSelectorList[currentTab].text.toString()
        }
        return currentPageInfo
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Clearing notLoggedIn first makes this run only once, so later visibility changes don't
        // build the fragments again.
        if (isVisibleToUser && notLoggedIn) {
            notLoggedIn = false
            initFragments()
            showTab(currentTab)
        }
    }

    companion object {
        private val recommendBranch = "recommend"

        private const val TAB_FOLLOW = 0

        private const val TAB_DEFAULT = TAB_FOLLOW

        private const val TAB_FREQUENT_VISIT = 1

        private const val TAB_RECOMMEND = 2
    }

}
