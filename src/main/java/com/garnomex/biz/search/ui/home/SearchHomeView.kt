/*
 * Builds the search home screen inside a given container and sends each user action to the
 * presenter: typing, the IME search key, history taps, catalog taps and cancel. The presenter
 * answers through the HotSearchView methods, which fill the history row, the catalog strip and the
 * horizontally snapping rank pages. The position of each rank page matches its catalog's index.
 * attachView() has to run first, because the methods that draw reach their views through nullable
 * fields that it sets.
 */
package com.garnomex.biz.search.ui.home

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.search.R
import com.garnomex.biz.search.api.HotSearchRankData
import com.garnomex.biz.search.ui.home.hotsearch.CatalogPayload
import com.garnomex.biz.search.ui.home.hotsearch.HotSearchCatalogAdapter
import com.garnomex.biz.search.ui.home.hotsearch.HotSearchPageAdapter
import com.garnomex.commonbiz.service.search.ISearchService

/**
 * 搜索首页: the search box, the history words and the hot-search ranks, one page per catalog.
 */
internal class SearchHomeView(private val context: Context, private val presenter: HomeContract.HomePresenter) :
    HomeContract.HotSearchView {

    private var searchEdit: EditText? = null
    private var historyContainer: ViewGroup? = null
    /**
     * A copy of the words last shown; removeHistory edits this list and redraws from it.
     */
    private val history = ArrayList<String>()
    private val catalogAdapter = HotSearchCatalogAdapter(context)
    private val pageAdapter = HotSearchPageAdapter(context)
    private var pageList: RecyclerView? = null

    override fun attachView(context: Context, viewGroup: ViewGroup, param: ISearchService.SearchParam) {
        LayoutInflater.from(context).inflate(R.layout.search_layout_home_view, viewGroup, true)
        historyContainer = viewGroup.findViewById(R.id.search_home_history)
        // Cancel only tells the presenter; the view removes nothing itself.
        viewGroup.findViewById<View>(R.id.search_home_cancel).setOnClickListener { presenter.onViewDestroyed() }
        searchEdit = viewGroup.findViewById<EditText>(R.id.search_home_edit).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Every edit reaches the presenter as a keyword change, including setText from
                    // setCurrentKeyword and history taps.
                    presenter.onKeywordChanged(s?.toString())
                }
            })
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.performSearch(getCurrentKeyword())
                }
                // Returning true consumes every editor action, not just search, so the keyboard's
                // default handling of the others is suppressed.
                true
            }
        }
        viewGroup.findViewById<RecyclerView>(R.id.search_home_catalogs).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = catalogAdapter
        }
        catalogAdapter.setOnItemClickListener { index -> selectCatalog(index) }
        pageList = viewGroup.findViewById<RecyclerView>(R.id.search_home_rank_pages).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = pageAdapter
            // The snap helper makes each swipe settle on one whole page, one catalog per page.
            PagerSnapHelper().attachToRecyclerView(this)
        }
        bindSearchParam(param)
        presenter.reset()
        presenter.onHide()
    }

    private fun selectCatalog(index: Int) {
        // Selection is a flag on each catalog. Tapping index 2 of 4 leaves only the third flagged,
        // and the payload tells the adapter that just the selection state changed.
        catalogAdapter.getCatalogs().forEachIndexed { i, catalog -> catalog.selected = i == index }
        catalogAdapter.notifyItemRangeChanged(0, catalogAdapter.itemCount, CatalogPayload.payloadType)
        pageList?.scrollToPosition(index)
        // The page scrolls before its data arrives; the answer later fills that same slot through
        // updateRankItem(index).
        presenter.loadHotSearchData(catalogAdapter.getCatalogs()[index].catalogId, index)
    }

    override fun refresh() {
        presenter.reset()
    }

    override fun showRankData(hotSearchRankData: HotSearchRankData) {
        // With no catalogs, a single page holds the whole answer. Otherwise the pages run parallel
        // to the catalogs: three catalogs with the second selected give [empty, answer, empty].
        val catalogs = hotSearchRankData.catalogList.orEmpty()
        catalogAdapter.setCatalogs(catalogs)
        catalogAdapter.notifyDataSetChanged()
        // the answer carries the selected catalog's words; the other pages load when picked
        pageAdapter.setPageItems(if (catalogs.isEmpty()) listOf(hotSearchRankData)
                else catalogs.map { if (it.selected) hotSearchRankData else HotSearchRankData() })
        pageAdapter.notifyDataSetChanged()
    }

    override fun updateRankItem(index: Int, hotSearchRankData: HotSearchRankData) {
        // The list is copied, one slot is replaced and the copy is set back, so only that page is
        // rebound.
        val pages = pageAdapter.getPageItems().toMutableList()
        // An index outside the current pages is ignored instead of growing the list.
        if (index !in pages.indices) {
            return
        }
        pages[index] = hotSearchRankData
        pageAdapter.setPageItems(pages)
        pageAdapter.notifyItemChanged(index)
    }

    override fun bindSearchParam(param: ISearchService.SearchParam?) {
        setQueryHint(param?.preLoadText)
        val keyword = param?.keyword
        // A null or empty keyword leaves the box untouched. A non-empty one is written into the
        // box, and searched if isSearchDirectly is set.
        if (!keyword.isNullOrEmpty()) {
            setCurrentKeyword(keyword)
            if (param.isSearchDirectly) {
                // the result view is attached after this one
                searchEdit?.post { presenter.performSearch(keyword, rank_type = param.tabType) }
            }
        }
    }

    override fun setQueryHint(hint: String?) {
        searchEdit?.hint = hint
    }

    override fun showHistory(history: MutableList<String>?) {
        this.history.clear()
        history?.let { this.history.addAll(it) }
        // Before attachView there is no container: the words are kept but nothing is drawn.
        val container = historyContainer ?: return
        container.removeAllViews()
        for (word in this.history) {
            val view = LayoutInflater.from(context).inflate(R.layout.search_layout_history_item, container, false) as TextView
            view.text = word
            view.setOnClickListener {
                setCurrentKeyword(word)
                // The box is filled first, so the keyword watcher fires before this search, which
                // is tagged with the source "history".
                presenter.performSearch(word, source = "history")
            }
            container.addView(view)
        }
    }

    override fun clearHistory() {
        history.clear()
        historyContainer?.removeAllViews()
    }

    override fun removeHistory(keyword: String) {
        // Only an actual removal redraws; an unknown keyword changes nothing.
        if (history.remove(keyword)) {
            // A copy is passed because showHistory clears this.history before reading its
            // argument, and passing history itself would empty it.
            showHistory(ArrayList(history))
        }
    }

    override fun getCurrentKeyword(): String? = searchEdit?.text?.toString()

    override fun setCurrentKeyword(keyword: String?) {
        searchEdit?.setText(keyword)
        // The cursor moves to the end. A null keyword leaves an empty box with the cursor at 0.
        searchEdit?.setSelection(searchEdit?.text?.length ?: 0)
    }
}
