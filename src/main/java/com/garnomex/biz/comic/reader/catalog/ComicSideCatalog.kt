/*
 * Drives a drawer panel that shows a comic's cover, title, author, serial status and chapter list,
 * and passes chapter picks to a Navigator. The presenter created here loads chapters for the
 * comic's work id and calls back into showChapters, updateChapters, showLoading, hideLoading and
 * showError, and this class replaces or refreshes rows and the status line in response.
 * selectChapter is the entry point: it stores the chapter being read and either rebinds everything
 * for a new work or user, or only re-marks rows. The descending flag is shared by the order
 * toggle, the layout manager and the scroll-to-current step, so reversing order never rebuilds the
 * list.
 */
package com.garnomex.biz.comic.reader.catalog

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.reader.catalog.CatalogContract.Navigator
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.toast.MyToast
import com.garnomex.design.util.WidgetUtil
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.ListAction
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.PureUIDelegate
import com.facebook.imagepipeline.common.ResizeOptions
import com.gyf.immersionbar.ImmersionBar

/**
 * Built through create, which inflates and sizes rootView; drawerLayout is the drawer this panel
 * is opened and closed in.
 */
class ComicSideCatalog(
    activity: BaseActivity,
    private val host: Navigator,
    override val rootView: View,
    private val drawerLayout: DrawerLayout
) : CatalogContract.CatalogView, View.OnClickListener {

    /**
     * Icons are tinted on first use; a null result leaves the order label with no end drawable.
     */
    private val descendIcon: Drawable? by lazy {
        WidgetUtil.getDrawable(R.drawable.d_ic_order_descend, R.color.D_B60)
    }
    private val ascendIcon: Drawable? by lazy {
        WidgetUtil.getDrawable(R.drawable.d_ic_order_ascend, R.color.D_B60)
    }

    /**
     * chapterDetail is the chapter last passed to selectChapter and comicDetail its work info;
     * with userId they decide whether the next selection needs a full rebind.
     */
    private var chapterDetail: ComicChapterDetail? = null
    private var comicDetail: ComicDetail? = null
    private var userId: String? = null
    /**
     * false means ascending; every full rebind resets it to false.
     */
    private var descending = false
    /**
     * The presenter gets this view and calls back into the CatalogView overrides below.
     */
    private val chapterLoader = DefaultCatalogPresenter(this)

    private val coverView: BcyImageView = rootView.findViewById(R.id.comic_cover)
    private val titleView: TextView = rootView.findViewById(R.id.comic_title)
    private val authorView: TextView = rootView.findViewById(R.id.comic_author)
    private val statusView: TextView = rootView.findViewById(R.id.comic_status)
    private val statusDetailView: TextView = rootView.findViewById(R.id.comic_status_detail)
    private val orderView: TextView = rootView.findViewById(R.id.comic_catalog_order)
    private val checkMoreView: View = rootView.findViewById(R.id.comic_check_more)
    private val catalogHeaderView: View = rootView.findViewById(R.id.comic_catalog_header)
    private val chapterRecycler: RecyclerView = rootView.findViewById(R.id.comic_catalog_content)
    private val loadingView: View = rootView.findViewById(R.id.loading_progress)
    private val progressView: View = rootView.findViewById(R.id.progress)
    private val loadFailGroup: Group = rootView.findViewById(R.id.loading_fail_group)

    /**
     * Set in init, which runs after the view lookups above and reads coverView's layout params and
     * chapterRecycler.
     */
    private var listController: ListController
    private var layoutManager: LinearLayoutManager
    private var coverOptions: CommonImageOptions

    init {
        val listAdapter = ListAdapter(
            ListContext(activity, activity),
            listOf(
                ChapterDelegate(),
                PureUIDelegate.create(DividerItemCreator::class.java)
            )
        )
        // Only item clicks on chapter rows are consumed; returning false reports any other action
        // as not handled here.
        listAdapter.actionConsumer = ListAdapter.ActionConsumer consumer@{ holder, action ->
            val data = holder.data
            if (data is CatalogChapterItem && action.type == ListAction.ITEM_CLICK) {
                onChapterClicked(data)
                return@consumer true
            }
            false
        }
        // A divider card sits above and below the chapters, so adapter positions are one more than
        // item indexes.
        listController = listAdapter.controller.apply {
            addHeader(PureUIDelegate.card(DividerItemCreator::class.java))
            addFooter(PureUIDelegate.card(DividerItemCreator::class.java))
        }
        layoutManager = SafeLinearLayoutManager(rootView.context, RecyclerView.VERTICAL, false)
        chapterRecycler.layoutManager = layoutManager
        chapterRecycler.adapter = listAdapter
        // Each time scrolling comes to rest, the presenter is asked to prefetch chapters.
        chapterRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    chapterLoader.prefetchChapters()
                }
            }
        })
        loadingView.setOnClickListener(this)
        statusView.setOnClickListener(this)
        statusDetailView.setOnClickListener(this)
        orderView.setOnClickListener(this)
        catalogHeaderView.setOnClickListener(this)

        // Grouping the failure icon, text and reload button lets showLoading and showError toggle
        // all three in one call.
        loadFailGroup.referencedIds = intArrayOf(R.id.iv_fail, R.id.tv_fail, R.id.tv_reload)

        // Cover images are requested at the cover view's layout-param width and height.
        coverOptions = CommonImageOptions()
            .setResizeOptions(
                ResizeOptions.forDimensions(
                    coverView.layoutParams.width,
                    coverView.layoutParams.height
                )
            )
    }

    /**
     * Full rebind: fills the header fields, resets order to ascending, sets the status line to its
     * no-items form and starts a fresh load for the work id, or an empty string when it is
     * missing.
     */
    private fun bindChapterDetail() {
        comicDetail = chapterDetail?.comicWorkInfo
        XImageLoader.getInstance().displayImage(
            comicDetail?.verticalCover?.imageUrl,
            coverView,
            coverOptions
        )
        titleView.text = comicDetail?.title ?: ""
        // serialStatus 1 selects the updating label; any other value, or a null comic, shows
        // complete.
        statusView.text = if (comicDetail?.serialStatus == 1) {
            App.context().getString(R.string.updating)
        } else {
            App.context().getString(R.string.complete)
        }
        authorView.text = chapterDetail?.cpInfo?.verifiedName
        authorView.visibility =
            if (chapterDetail?.cpInfo?.verifiedName.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (comicDetail?.intro.isNullOrEmpty()) {
            checkMoreView.visibility = View.GONE
        } else {
            checkMoreView.visibility = View.VISIBLE
        }
        // Reset before loading so the new list arrives ascending, which lets refreshItemStates
        // scroll to the current chapter.
        descending = false
        updateOrderView()
        updateStatusText(null)
        chapterLoader.setItemId(chapterDetail?.comicWorkId ?: "")
        chapterLoader.load()
    }

    private fun updateOrderView() {
        orderView.text =
            App.context().getString(if (descending) R.string.descending else R.string.ascending)
        orderView.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            if (descending) descendIcon else ascendIcon,
            null
        )
        // Both flags together show the chapters last-first while keeping the list anchored at the
        // top; the controller's data order is unchanged.
        layoutManager.reverseLayout = descending
        layoutManager.stackFromEnd = descending
    }

    /**
     * For an ongoing series the last item's chapter title is used; with null or empty items it
     * falls back to the chapter-number string, e.g. latestChapterNum 12 formats comic_chapter_n
     * with 12, or 0 when absent. Finished series show totalChapterCount instead.
     */
    private fun updateStatusText(items: List<CatalogChapterItem>?) {
        if (comicDetail?.serialStatus == 1) {
            val latestChapterTitle = items?.lastOrNull()?.chapter?.title
                ?: String.format(
                    App.context().getString(R.string.comic_chapter_n),
                    comicDetail?.latestChapterNum ?: 0L
                )
            statusDetailView.text = String.format(
                App.context().getString(R.string.comic_update_to),
                latestChapterTitle
            )
        } else {
            statusDetailView.text = String.format(
                App.context().getString(R.string.comic_chapter_total),
                comicDetail?.totalChapterCount ?: 0
            )
        }
    }

    /**
     * The row whose chapterId equals the current chapter's itemId is marked selected and current,
     * gets the latest detail and is posted payloads 2 and 1. Any other selected row is unselected
     * with payload 2 only; isCurrent is never cleared here.
     */
    private fun refreshItemStates() {
        listController.items?.forEach { item ->
            if (item is CatalogChapterItem) {
                if (item.chapterId == chapterDetail?.itemId) {
                    item.isSelected = true
                    item.isCurrent = true
                    item.updatedChapter = chapterDetail
                    listController.updateItem(item, 2)
                    listController.updateItem(item, 1)
                    // In ascending order the current row is scrolled to the top, e.g. item index 4
                    // goes to position 5; in descending order no scroll happens.
                    if (!descending) {
                        // +1 skips the header card
                        layoutManager.scrollToPositionWithOffset(
                            listController.getItemIndex(item) + 1,
                            0
                        )
                    }
                } else if (item.isSelected) {
                    item.isSelected = false
                    listController.updateItem(item, 2)
                }
            }
        }
    }

    /**
     * Same work and same signed-in uid only refresh row state; a change in either rebinds and
     * reloads. On the first call the stored values are null, so it rebinds unless the new work id
     * and uid are both null too.
     */
    override fun selectChapter(chapter: ComicChapterDetail) {
        val originId = chapterDetail?.comicWorkId
        val originUserId = userId
        chapterDetail = chapter
        userId = SessionManager.getInstance().userSession.uid
        if (originId == chapterDetail?.comicWorkId && originUserId == userId) {
            refreshItemStates()
        } else {
            bindChapterDetail()
        }
    }

    /**
     * Changes only the display and re-marks rows; no reload is started.
     */
    private fun toggleOrder() {
        descending = !descending
        updateOrderView()
        refreshItemStates()
    }

    /**
     * Replaces the whole list, then queues a one-shot idle handler (returning false removes it) so
     * prefetching waits until the caller's looper queue is idle; the caller's thread must have a
     * Looper.
     */
    override fun showChapters(chapters: List<CatalogChapterItem>) {
        listController.replaceItems(chapters)
        updateStatusText(chapters)
        refreshItemStates()
        Looper.myQueue().addIdleHandler {
            chapterLoader.prefetchChapters()
            false
        }
    }

    /**
     * Refreshes the given rows in place with payload 1 without adding or removing rows.
     */
    override fun updateChapters(chapters: List<CatalogChapterItem>) {
        chapters.forEach { item ->
            listController.updateItem(item, 1)
        }
    }

    /**
     * The overlay shows the spinner and hides the failure views; showError keeps the overlay but
     * swaps in the failure views, which retryLoad checks.
     */
    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
        progressView.visibility = View.VISIBLE
        loadFailGroup.visibility = View.GONE
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    override fun showError() {
        loadingView.visibility = View.VISIBLE
        progressView.visibility = View.GONE
        loadFailGroup.visibility = View.VISIBLE
    }

    /**
     * Returns true while this panel is open in its drawer.
     */
    override fun hasChapters(): Boolean {
        return drawerLayout.isDrawerOpen(rootView)
    }

    override fun showContent() {
        drawerLayout.closeDrawer(rootView)
    }

    /**
     * Opens the drawer and reloads only if the last load failed.
     */
    override fun showEmptyState() {
        drawerLayout.openDrawer(rootView)
        retryLoad()
    }

    /**
     * The chapter of the first entry in the controller's items, or null when there are none or
     * that entry is not a chapter row.
     */
    override val selectedChapter: ComicChapterDetail? get() {
        return if (listController.itemCount > 0) {
            (listController.items[0] as? CatalogChapterItem)?.chapter
        } else null
    }

    override fun setOnChaptersLoaded(function: (List<ComicChapterDetail>?) -> Unit) {
        chapterLoader.setOnChaptersLoaded(function)
    }

    /**
     * Loads only while the failure views are visible, so tapping the overlay during a normal load
     * does nothing.
     */
    private fun retryLoad() {
        if (loadFailGroup.visibility == View.VISIBLE) {
            chapterLoader.load()
        }
    }

    /**
     * Prefers updatedChapter, set by refreshItemStates, over the row's original chapter. Locked
     * rows keep the drawer open and show the current chapter's lockTip; other rows close the
     * drawer before navigating.
     */
    private fun onChapterClicked(item: CatalogChapterItem) {
        var chapter = item.updatedChapter
        if (chapter == null) chapter = item.chapter
        item.isCurrent = true
        if (item.isLocked2) {
            MyToast.show(chapterDetail?.lockTip)
            listController.updateItem(item, 2)
        } else {
            showContent()
            host.goChapterDetail(chapter)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.comic_catalog_header -> {
                // Does nothing until selectChapter has stored a chapter.
                chapterDetail?.apply {
                    host.goComicDetail(comicWorkId)
                }
            }

            R.id.comic_catalog_order -> {
                toggleOrder()
            }

            R.id.loading_progress -> {
                retryLoad()
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(
            activity: BaseActivity, host: Navigator, inflater: LayoutInflater,
            drawerLayout: DrawerLayout
        ): ComicSideCatalog {
            // Inflated with the drawer as parent so layout params are created, but not attached.
            // Width becomes 0.7867 of the screen width, e.g. 1080 px gives 849 px after
            // truncation.
            val contentView =
                inflater.inflate(R.layout.comic_side_catalog_layout, drawerLayout, false)
            contentView.layoutParams?.apply {
                this.width = (UIUtils.getScreenWidth(contentView.context) * 0.7867).toInt()
            }
            val context: Context = activity
            // Top padding clears the status bar; bottom padding clears the navigation bar only
            // when the activity has one.
            contentView.setPadding(
                0,
                UIUtils.getFringeStatusBarHeight(context),
                0,
                if (ImmersionBar.hasNavigationBar(activity))
                    UIUtils.getNavigationBarHeight(context)
                else 0
            )
            // The failure image is sized from the screen width: at 1080 px it becomes 405 by 270.
            contentView.findViewById<ImageView>(R.id.iv_fail).also { iv ->
                iv.layoutParams?.apply {
                    this.width = (UIUtils.getScreenWidth(contentView.context) * 0.375).toInt()
                }
                iv.layoutParams?.apply {
                    this.height = (UIUtils.getScreenWidth(contentView.context) * 0.25).toInt()
                }
            }
            return ComicSideCatalog(activity, host, contentView, drawerLayout)
        }
    }
}
