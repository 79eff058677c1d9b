/*
 * Suggestion overlay. attachView inflates the float layout into the parent and adds a
 * SearchAutoFragment to its container, but only when the context is a FragmentActivity.
 * Suggestions chosen in the fragment go back through presenter.performSearch. updateSuggestion and
 * hide only switch the container between VISIBLE, GONE and INVISIBLE and push data into the
 * fragment. Both references are set only inside attachView, so before that, or with a non-activity
 * context, every call does nothing.
 */
package com.garnomex.biz.search.ui.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.garnomex.biz.search.R
import com.garnomex.biz.search.ui.SearchAutoFragment
import com.garnomex.commonbiz.service.search.ISearchService

/**
 * 联想词浮窗
 */
internal class SearchFloatView(private val presenter: HomeContract.HomePresenter) :
    HomeContract.SuggestionView {
    private var fragmentContainer: ViewGroup? = null
    private var searchFragment: SearchAutoFragment? = null

    override fun attachView(
        context: Context,
        parent: ViewGroup,
        param: ISearchService.SearchParam
    ) {
        // With attachToRoot true, the layout goes under parent, so the container can be found
        // through parent in attachFragment.
        LayoutInflater.from(context).inflate(R.layout.search_layout_float_view, parent, true)
        attachFragment(context, parent)
    }

    override fun updateSuggestion(
        keyword: String?,
        suggestions: List<String>?,
        show: Boolean,
        keepHide: Boolean
    ) {
        // With null suggestions and keepHide false, the container becomes GONE. With keepHide
        // true, visibility stays as it was. An empty non-null list still shows the panel.
        if (suggestions == null) {
            if (!keepHide) {
                fragmentContainer?.visibility = View.GONE
            }
            return
        }
        fragmentContainer?.visibility = View.VISIBLE
        searchFragment?.updateData(keyword, suggestions, show)
    }

    /**
     * INVISIBLE makes isShowing false, and the next non-null updateSuggestion sets it VISIBLE
     * again.
     */
    override fun hide() {
        fragmentContainer?.visibility = View.INVISIBLE
    }

    override fun isShowing(): Boolean {
        return fragmentContainer?.isVisible ?: false
    }

    private fun attachFragment(context: Context, contentView: View) {
        if (context !is FragmentActivity) {
            return
        }
        fragmentContainer = contentView.findViewById(R.id.search_fragment_container)
        val supportFragmentManager = context.supportFragmentManager
        // A second attach reuses the existing fragment, so the listener is set only once, when the
        // fragment is created.
        val fragment =
            searchFragment ?: SearchAutoFragment().also { fragment ->
                fragment.setListener { keyword, searchType, rankType, source ->
                    presenter.performSearch(keyword = keyword, type = searchType, source = source, rank_type = rankType)
                }
                searchFragment = fragment
            }
        // The isAdded check stops a repeat attach from adding the fragment twice.
        // commitAllowingStateLoss still commits after state is saved, but this transaction may
        // then be lost.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction().let {
                it.add(R.id.search_fragment_container, fragment, "AUTO")
                it.show(fragment)
                it.commitAllowingStateLoss()
            }
        }
    }
}
