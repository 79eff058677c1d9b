/*
 * Shows a comic's chapters as a paged list that can be reversed in order, with a header row and a
 * progress view for loading, empty and failure states. onCreateView reads the comic id, builds the
 * presenter, wires the views and requests page 1. The ChapterListView callbacks showChapters,
 * showLoadComplete and showError then update the list. pageIndex and order are shared state that
 * the retry, load-more and header-action handlers change; those handlers live in the companion and
 * reach the fragment's private fields through run. Each method first calls PatchProxy.proxy and
 * skips its own body when the result is supported.
 */
package com.garnomex.biz.comic.detail.chapter2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.detail.chapter.ComicDetailContract
import com.garnomex.biz.comic.detail.chapter.presenter.ChapterListPresenterImpl
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.ComicChapterHeader
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.design.dialog.WaitDialog
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.scwang.smartrefresh.layout.a.j

class ChapterListFragment: BaseFragment(), ComicDetailContract.ChapterListView {

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * initArgs reads the comic id under this key. When the argument is missing, comicId stays
         * null and is still passed to the presenter.
         */
        @JvmField
        val KEY_COMIC_ID = "key_comic_id"

        /**
         * Resetting pageIndex to 1 makes the next non-null result replace the list instead of
         * being appended. The current order is requested again.
         */
        private fun onRetryClick(fragment: ChapterListFragment, view: View?) {
            if (PatchProxy.proxy(arrayOf(fragment, view), null, changeQuickRedirect, true, 3716).isSupported) {
                return
            }
            fragment.run {
                bcyProgress.state = ProgressState.ING
                pageIndex = 1
                presenter.loadChapters(comicId, pageIndex, order)
            }
        }

        private fun onLoadMore(fragment: ChapterListFragment, refreshLayout: j) {
            if (PatchProxy.proxy(arrayOf(fragment, refreshLayout), null, changeQuickRedirect, true, 3700).isSupported) {
                return
            }
            fragment.run {
                // pageIndex is still 1 before the first page arrives, and again after a retry or
                // header reset. In that case no request is made, but scrolling is stopped in both
                // cases.
                if (pageIndex != 1) {
                    presenter.loadChapters(comicId, pageIndex, order)
                }
                recyclerView.stopScroll()
            }
        }

        /**
         * Only actions whose type equals ChapterHeaderDelegate.viewType do anything. Every action
         * returns true, whether it matched or not and even when there is no activity.
         */
        private fun handleAction(fragment: ChapterListFragment, holder: ListViewHolder<*>, action: Action): Boolean {
            val result = PatchProxy.proxy(arrayOf(fragment, holder, action), null, changeQuickRedirect, true, 3704)
            if (result.isSupported) {
                return result.result as Boolean
            }
            fragment.run {
                when (action.type) {
                    ChapterHeaderDelegate.viewType -> {
                        activity?.let {
                            // The dialog is kept in waitDialog so that showLoadComplete or
                            // showError can dismiss it. order is sent unchanged here and flips
                            // only in showLoadComplete, so a failed reload keeps the old order.
                            val dialog = WaitDialog(it, R.style.Dialog)
                            dialog.safeShow()
                            dialog.setCancelable(false)
                            waitDialog = dialog
                            pageIndex = 1
                            presenter.loadChapterPage(comicId, order)
                        }
                    }
                }
            }
            return true
        }
    }

    private lateinit var refreshView: SmartRefreshRecycleView

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ListAdapter
    /**
     * Set only when setupRecyclerView finds an activity. While it is null, every controller?. call
     * is skipped and every itemCount == 0 check is false.
     */
    private var controller: ListController? = null
    private lateinit var presenter: ChapterListPresenterImpl
    private lateinit var progressScrollView: NestedScrollView
    private lateinit var bcyProgress: BcyProgress

    /**
     * Stays null until createHeader runs. The show methods pass it to the controller as it is.
     */
    private var chapterHeader: ComicChapterHeader? = null
    /**
     * Sort order sent with every load request; it starts at 2 and showLoadComplete switches it.
     */
    private var order = 2
    private var comicId: String? = null
    /**
     * The page to request next. showChapters advances it by one on each non-null list, and retry
     * and the header action reset it to 1.
     */
    private var pageIndex = 1
    private var waitDialog: WaitDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = PatchProxy.proxy(arrayOf(inflater, container, savedInstanceState), this, changeQuickRedirect, false, 3708)
        if (result.isSupported) {
            return result.result as View?
        }
        // initArgs must run first because initData calls the presenter it creates, and initAction
        // needs bcyProgress from initUi. Any other order would read an uninitialized lateinit
        // property.
        val view = inflater.inflate(R.layout.fragment_comic_chapter, container, false)
        initArgs()
        initUi(view)
        initData()
        initAction()
        return view
    }

    override fun initArgs() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3713).isSupported) {
            return
        }
        comicId = arguments?.getString(KEY_COMIC_ID)
        presenter = ChapterListPresenterImpl(this)
    }

    override fun initUi(rootview: View) {
        if (PatchProxy.proxy(arrayOf(rootview), this, changeQuickRedirect, false, 3710).isSupported) {
            return
        }
        initProgressbar(rootview)
        setupRecyclerView(rootview)
    }

    /**
     * Replaces any earlier header with one carrying the current order and the given updateState.
     * The header is not added to the list here; showContent adds it when it is missing.
     */
    fun createHeader(i: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(i), this, changeQuickRedirect, false, 3702).isSupported) {
            return
        }
        chapterHeader = ComicChapterHeader().apply {
            order = this@ChapterListFragment.order
            updateState = i
        }
    }

    override fun initProgressbar(rootview: View) {
        if (PatchProxy.proxy(arrayOf(rootview), this, changeQuickRedirect, false, 3709).isSupported) {
            return
        }
        progressScrollView = rootview.findViewById(R.id.comic_chapter_progress_view)
        bcyProgress = rootview.findViewById(R.id.comic_chapter_progress)
        bcyProgress.apply {
            setEmptyText(getString(R.string.item_comic_no_data_now))
            background = null
            // Converts 100 dp to pixels with the application context. The failure and empty images
            // both use this size, so they are square.
            val imageSize = UIUtils.dip2px(100, App.context())
            setFailImageSize(imageSize, imageSize)
            setEmptyImageSize(imageSize, imageSize)
        }
    }

    private fun setupRecyclerView(rootview: View) {
        if (PatchProxy.proxy(arrayOf(rootview), this, changeQuickRedirect, false, 3711).isSupported) {
            return
        }
        refreshView = rootview.findViewById(R.id.comic_chapter_list)
        recyclerView = refreshView.recycleView
        // The adapter, controller, action consumer, layout manager and load-more listener are set
        // up only while an activity is attached.
        activity?.let {
            adapter = ListAdapter(ListContext(it), listOf(
                ChapterDetailDelegate(),
                ChapterHeaderDelegate()
            )).also { adapter ->
                controller = adapter.controller
                adapter.setActionConsumer { holder, action ->
                    handleAction(
                        this,
                        holder,
                        action
                    )
                }
            }
            recyclerView.adapter = this.adapter
            recyclerView.layoutManager = SafeLinearLayoutManager(activity)
            refreshView.a(com.scwang.smartrefresh.layout.f.b { refreshLayout ->
                onLoadMore(
                    this,
                    refreshLayout
                )
            })
        }
    }

    override fun initData() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3706).isSupported) {
            return
        }
        // Page 1 is passed as a literal. pageIndex is also 1 at this point, so the result replaces
        // the list.
        presenter.loadChapters(comicId, 1, order)
    }

    override fun initAction() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3703).isSupported) {
            return
        }
        bcyProgress.setRetryListener({
            onRetryClick(
                this,
                it
            )
        })
    }

    override fun showChapters(list: List<ComicChapterDetail>?) {
        if (PatchProxy.proxy(arrayOf(list), this, changeQuickRedirect, false, 3701).isSupported) {
            return
        }
        refreshView.b(true)
        // A null list leaves pageIndex unchanged. With no items the empty state is shown;
        // otherwise the current items stay. With a null controller the itemCount check is false,
        // so the else branch runs.
        if (list == null) {
            if (controller?.itemCount == 0) {
                showEmpty()
            } else {
                refreshView.u(false)
            }
        } else {
            // The first page replaces the list, later pages are appended
            if (pageIndex++ == 1) {
                // The post-increment compares the old value first. For example, pageIndex 1
                // matches and then becomes 2, so the next load-more requests page 2.
                if (list.isEmpty()) {
                    showEmpty()
                    refreshView.d()
                } else {
                    showContent()
                    controller?.replaceItems(list)
                    refreshView.l()
                }
            } else {
                // An empty later page keeps the existing content and adds nothing.
                showContent()
                if (list.isEmpty()) {
                    refreshView.d()
                } else {
                    controller?.addItems(list)
                    refreshView.l()
                }
            }
        }
    }

    /**
     * Switches order: 2 becomes 2 % 2 + 1 = 1, and 1 becomes 2. It writes the new order into the
     * header if there is one, sends the header to the controller with the current time, and then
     * dismisses the wait dialog.
     */
    override fun showLoadComplete() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3712).isSupported) {
            return
        }
        // Toggles between the two sort orders (1 and 2)
        order = order % 2 + 1
        chapterHeader?.also { chapterHeader ->
            chapterHeader.order = order
        }
        controller?.updateHeader(chapterHeader, System.currentTimeMillis())
        waitDialog?.dismiss()
    }

    override fun showError() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3705).isSupported) {
            return
        }
        waitDialog?.dismiss()
        // The wait dialog is dismissed first. A list with no items switches to the failure view,
        // while a list with items keeps showing them.
        if (controller?.itemCount == 0) {
            showFailure()
        } else {
            refreshView.u(false)
        }
    }

    private fun showContent() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3707).isSupported) {
            return
        }
        // Does nothing while the fragment is not added. The header is added only when
        // getHeaderIndex returns a negative index, so repeated calls never add it twice.
        if (isAdded) {
            progressScrollView.visibility = View.GONE
            bcyProgress.state = ProgressState.DONE
            controller?.also { controller ->
                controller.getHeaderIndex(chapterHeader).takeIf {
                    it < 0
                }?.also {
                    controller.addHeader(chapterHeader)
                }
            }
        }
    }

    private fun showEmpty() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3714).isSupported) {
            return
        }
        // Runs only while the fragment is added. The header is removed only when getHeaderIndex
        // finds it at index 0 or more, so the empty view is left without a header.
        if (isAdded) {
            progressScrollView.visibility = View.VISIBLE
            bcyProgress.state = ProgressState.EMPTY
            refreshView.b(true)
            refreshView.d()
            controller?.also { controller ->
                controller.getHeaderIndex(chapterHeader).takeIf {
                    it >= 0
                }?.also {
                    controller.removeHeader(chapterHeader)
                }
            }
        }
    }

    private fun showFailure() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3715).isSupported) {
            return
        }
        // Removes the header only when it is present, leaving the failure view and the retry
        // listener that initAction set.
        if (isAdded) {
            progressScrollView.visibility = View.VISIBLE
            bcyProgress.state = ProgressState.FAIL
            refreshView.b(false)
            controller?.also { controller ->
                controller.getHeaderIndex(chapterHeader).takeIf {
                    it >= 0
                }?.also {
                    controller.removeHeader(chapterHeader)
                }
            }
        }
    }
}
