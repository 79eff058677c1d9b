/*
 * Result page. attachView inflates its layout and adds a SearchResultTabsFragment built with the
 * constructor's tabs, provided the context is a FragmentActivity. Page swipes in the fragment go
 * to presenter.selectTab, and the presenter is also set as the fragment's next handler. show and
 * hide switch only the container's visibility, and showResult forwards the keyword and tab key to
 * the fragment. Until attachView runs, these calls do nothing.
 */
package com.garnomex.biz.search.ui.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.garnomex.biz.search.R
import com.garnomex.biz.search.ui.SearchResultTabsFragment
import com.garnomex.commonbiz.model.search.SearchTab
import com.garnomex.commonbiz.service.search.ISearchService
import com.garnomex.lib.base.track.VisibilityAware

/**
 * searchTabList is read only when the fragment is first created, so later changes to the list are
 * not applied.
 */
internal class SearchResultView(private val presenter: HomeContract.HomePresenter, private val searchTabList: List<SearchTab>) :
    HomeContract.ResultView {

    private var resultContainer: ViewGroup? = null

    private var resultFragment: SearchResultTabsFragment?= null

    override fun attachView(context: Context, parent: ViewGroup, param: ISearchService.SearchParam) {
        LayoutInflater.from(context).inflate(R.layout.search_layout_result_view, parent, true)
        resultContainer = parent.findViewById(R.id.search_fragment_result_container)
        attachResultFragment(context)
    }


    /**
     * isShown returns false afterwards.
     */
    override fun hide() {
        // use INVISIBLE
       resultContainer?.visibility = View.INVISIBLE
    }

    override fun isShown(): Boolean {
        return resultContainer?.isVisible?:false
    }

    override fun show() {
        resultContainer?.visibility = View.VISIBLE
    }

    /**
     * A null tabKey becomes an empty string before it reaches the fragment.
     */
    override fun showResult(keyword: String?, tabKey: String?) {
        resultFragment?.selectTab(keyword, tabKey ?: "")
    }

    private fun attachResultFragment(context: Context) {
        if (context !is FragmentActivity) {
            return
        }
        val supportFragmentManager = context.supportFragmentManager
        // also stores the new fragment first, and apply then sets it up. A fragment that already
        // exists is reused without being set up again.
        val fragment = resultFragment ?: SearchResultTabsFragment().also { resultFragment = it }.apply {
            setNextHandler(presenter)
            tabs = searchTabList
            pageSelectListener = (object : SearchResultTabsFragment.PageSelectListener {
                override fun onPageSelected2(position: Int) {
                    presenter.selectTab(position)
                }
            })
        }
        // commit(), unlike commitAllowingStateLoss, throws if called after the activity has saved
        // its state.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction().let {
                it.add(R.id.search_fragment_result_container, fragment, "Inner")
                it.show(fragment)
                fragment.setVisibility(VisibilityAware.VISIBLE)
                it.commit()
            }
        }
    }
}
