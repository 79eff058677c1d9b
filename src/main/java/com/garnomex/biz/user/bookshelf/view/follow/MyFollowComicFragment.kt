/*
 * Shows the user's followed comics in a grid and handles deleting them in bulk.
 * MyFollowComicPresenter does the loading and deleting, and reports back through the BookshelfView
 * callbacks (showComics, addComics, showLoading, hideLoading, showError). Edit mode shows a bottom
 * bar for select-all and delete, turns off refresh and load-more, and hides the add card footer.
 * List item actions keep selectedItems up to date, and a confirmed delete sends the selected ids
 * to the presenter. EventBus is registered in initArgs and unregistered in onDestroyView; while
 * registered, its events insert a card at the top or remove one by id.
 */
package com.garnomex.biz.user.bookshelf.view.follow

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.garnomex.biz.user.R
import com.garnomex.biz.user.bookshelf.BookshelfContract
import com.garnomex.biz.user.bookshelf.item.AddComicDelegate
import com.garnomex.biz.user.bookshelf.item.AddComicItem
import com.garnomex.biz.user.bookshelf.item.BookshelfItemDelegate
import com.garnomex.biz.user.bookshelf.item.BookshelfItem as ComicBookCard
import com.garnomex.biz.user.bookshelf.item.getBookshelfType
import com.garnomex.biz.user.bookshelf.item.getComicType
import com.garnomex.biz.user.bookshelf.presenter.MyFollowComicPresenter
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.commonbiz.model.comic.MyFollowComic
import com.garnomex.commonbiz.service.comic.b.ComicIdCollection
import com.garnomex.commonbiz.service.comic.b.TimedComicPayload
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.widget.fragment.LazyLoadFragment
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.dialog.WaitDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action
import com.bytedance.common.utility.Logger
import com.scwang.smartrefresh.layout.a.j as RefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The host activity can receive edit-mode changes by implementing EditModeListener.
 */
class MyFollowComicFragment : LazyLoadFragment(), BookshelfContract.BookshelfView {
    private lateinit var presenter: MyFollowComicPresenter
    private lateinit var bcyProgress: BcyProgress
    private lateinit var bookAddCard: AddComicItem
    private lateinit var listController: ListController
    private lateinit var listAdapter: ListAdapter

    private lateinit var refreshView: SmartRefreshRecycleView

    private lateinit var deleteBtn: TextView
    private lateinit var selectAll: TextView
    private lateinit var bottomGroup: Group
    private var mWaitDialog: WaitDialog? = null

    private var editModeListener: EditModeListener? = null

    /**
     * Set by initData and cleared by showComics or showLoading, so at most one loadComics call
     * runs at a time.
     */
    private var loading = false
    private var editing = false

    /**
     * True only after select-all was applied; unchecking any single card resets it to false.
     */
    private var allSelected = false
    /**
     * Cards the user has checked. The bulk delete is built from this set, and it is cleared
     * whenever the list is replaced or edit mode ends.
     */
    private val selectedItems = HashSet<ComicBookCard>()


    companion object{
        private fun onSeekComicClick(context : Context, view:View){
            CMC.getService(IComicService::class.java).goComicCategory(context)
        }

        // Returns true when the action is consumed. A comic-type action removes the card from the
        // selection and resets select-all. A bookshelf-type action adds the card and enables
        // delete.
        private fun onItemAction(fragment:MyFollowComicFragment, holder: ListViewHolder<*>, action: Action): Boolean {
            when (action.type) {
                getComicType() -> {
                    if(fragment.allSelected) {
                        fragment.allSelected = false
                        fragment.refreshSelectAllText()
                    }
                    fragment.selectedItems.remove(holder.data as ComicBookCard)
                    // Delete stays enabled only while something is still selected, for example
                    // after unchecking one of two cards.
                    fragment.deleteBtn.isEnabled = fragment.getSelectedCount() > 0
                    return true
                }
                getBookshelfType() -> {
                    fragment.deleteBtn.isEnabled = true
                    fragment.selectedItems.add(holder.data as ComicBookCard)
                    return true
                }
                else -> return false
            }
        }

        // Wired to the load-more listener in initRefreshView, so loading more calls
        // presenter.refresh().
        private fun onRefresh(fragment:MyFollowComicFragment,refreshLayout:RefreshLayout){
            fragment.presenter.refresh()
        }

        // Wired to the pull-to-refresh listener in initAction, so pulling reloads through initData
        // and its loading guard.
        private fun onLoadMore(fragment:MyFollowComicFragment,refreshLayout:RefreshLayout){
            fragment.initData()
        }

        private fun onEmptyRetry(fragment:MyFollowComicFragment,view: View){
            fragment.bcyProgress.state = ProgressState.ING
            fragment.initData()
        }

        private fun onSelectAllClick(fragment:MyFollowComicFragment,view: View){
            fragment.applyCheckedState(!fragment.allSelected)
            fragment.refreshSelectAllText()
        }

        private fun onDeleteClick(fragment:MyFollowComicFragment,view: View){
            val context = fragment.context
            context ?: return
            // Fills the delete_book format with either the "all" text or the count plus a unit
            // suffix; three selected cards give "3" followed by that suffix.
            val deleteMsg =
                    String.format(context.getString(R.string.delete_book), if (fragment.allSelected) context.getString(R.string.delete_book_all) else ("${fragment.getSelectedCount()}" + "本"))
            ConfirmDialog.Builder(context).apply {
                setDescString(deleteMsg).setActionString(context.getString(R.string.confirm)).setCancelString(context.getString(R.string.cancel))
                        .setActionClickListener { view ->
                            onConfirmDelete(fragment,view)
                        }
            }.create().safeShow()
        }

        // The actual deletion runs only after the user confirms the dialog.
        private fun onConfirmDelete(fragment:MyFollowComicFragment,view: View){
           fragment.deleteSelected()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_follow, container, false)
        // Order matters: initArgs creates the presenter that initData uses, and initViews must
        // bind refreshView before initData and initAction touch it.
        initArgs()
        initViews(view)
        initData()
        initAction()
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is kept only when the hosting context implements EditModeListener;
        // otherwise edit-mode changes notify nobody.
        if (context is EditModeListener) {
            editModeListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        editModeListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun initArgs() {
        presenter = MyFollowComicPresenter(this)
        EventBus.getDefault().register(this)
    }

    private fun initViews(view: View) {
        initProgressbar(view)
        initRefreshView(view)
        initBottomBar(view)
    }

    /**
     * Puts an empty-shelf view inside the progress widget, shown in the CUSTOM state, whose button
     * opens the comic category page.
     */
    override fun initProgressbar(rootView: View) {
        bcyProgress = rootView.findViewById(R.id.common_progress)

        val context = this.context
        // Without a context the custom empty view is not attached, but the loading state is still
        // set.
        if (context != null) {
            val customView = LayoutInflater.from(this.context).inflate(R.layout.book_empty_layout, null, false)

            customView.findViewById<View>(R.id.book_seek_comic).setOnClickListener {
                onSeekComicClick(context,it)
            }

            bcyProgress.setCustomView(customView)
        }
        bcyProgress.state = ProgressState.ING
    }

    private fun initRefreshView(rootView: View) {
        refreshView = rootView.findViewById(R.id.follow_refresh_view)
        bookAddCard = AddComicItem()
        val layout = refreshView.refreshableView
        val widthDp = UIUtils.px2dip(UIUtils.getScreenWidth(this.context), this.context)
        if (Logger.debug()) {
            Logger.d("MyFollowComicFragment", "widthDp: $widthDp")
        }
        // column count grows with the screen width in dp
        val columnCount = when (widthDp) {
            in Int.MIN_VALUE..500 -> {
                3
            }
            in 501..700 -> {
                4
            }
            in 701..900 -> {
                5
            }
            else -> {
                6
            }
        }
        layout.layoutManager = SafeGridLayoutManager(activity, columnCount)

        val offsetPadding = UIUtils.dip2px(12, context)
        layout.setPadding(offsetPadding, 0, offsetPadding, 0)
        val decoration = GridSpacingDecoration()
        layout.addItemDecoration(decoration)
        // Both delegates share one adapter, so comic cards and the add card footer render in the
        // same grid.
        listAdapter = ListAdapter(ListContext(context, this),
                listOf(BookshelfItemDelegate(), AddComicDelegate()))
        listAdapter.setActionConsumer { holder, action ->
            onItemAction(this@MyFollowComicFragment,holder, action)
        }
        listController = this.listAdapter.controller
        layout.adapter = listAdapter
        refreshView.setOnLoadMoreListener {
            onRefresh(this@MyFollowComicFragment,it)
        }
    }

    private fun initBottomBar(rootView: View) {
        selectAll = rootView.findViewById(R.id.book_select_all)
        deleteBtn = rootView.findViewById(R.id.book_delete)
        bottomGroup = rootView.findViewById(R.id.book_bottom_group)
        // Grouping the four bottom-bar views lets setEditMode show or hide them with one
        // visibility change.
        bottomGroup.referencedIds = intArrayOf(
                R.id.book_bottom_border,
                R.id.book_divider,
                R.id.book_select_all,
                R.id.book_delete
        )
        selectAll.setOnClickListener {
            onSelectAllClick(this@MyFollowComicFragment,it)
        }
        deleteBtn.setOnClickListener {
            onDeleteClick(this@MyFollowComicFragment,it)
        }
    }

    override fun initData() {
        // Calls made while a load is already in flight are ignored.
        if (!this.loading) {
            this.loading = true
            this.refreshView.autoRefresh()
            this.presenter.loadComics()
        }
    }

    /**
     * Replaces the whole list; the old selection is cleared because its cards are no longer shown.
     */
    override fun showComics(data: List<ComicBookCard>) {
        if (!isAdded) {
            return
        }
        selectedItems.clear()
        // An empty result shows the custom empty-shelf view instead of a grid.
        if (data.isEmpty()) {
            bcyProgress.state = ProgressState.CUSTOM
            this.listController.replaceItems(emptyList<ComicBookCard>())
        } else {
            bcyProgress.state = ProgressState.DONE
            this.listController.replaceItems(data)

            // The add card footer is only shown outside edit mode, matching setEditMode.
            if (!editing) {
                addBookAddCard()
            }
        }
        this.refreshView.finishLoadMore()
        this.loading = false
    }


    /**
     * Shows the failure state and ends the pending load so initData can run again.
     */
    override fun showLoading() {
        if (!isAdded) {
            return
        }
        bcyProgress.state = ProgressState.FAIL
        this.refreshView.finishLoadMore()
        this.loading = false
    }

    override fun addComics(data: List<ComicBookCard>) {
        // An empty page tells the refresh view that no more data exists.
        if (data.isEmpty()) {
            this.refreshView.finishLoadMoreWithNoMoreData()
        } else {
            this.listController.addItems(data)
            this.refreshView.finishLoadMore()
        }
    }

    override fun exitEditMode() {
        this.refreshView.s(false)
    }

    /**
     * Removes the selected cards before setEditMode(false) runs, because that call clears
     * selectedItems; the other order would leave the deleted cards on screen.
     */
    override fun hideLoading() {
        mWaitDialog?.safeDismiss()
        removeSelectedItems()
        setEditMode(false)
        // If the delete emptied the shelf, the empty-shelf view is shown.
        if (this.listController.items.isEmpty()) {
            bcyProgress.state = ProgressState.CUSTOM
        }
    }

    /**
     * Leaving edit mode here clears the selection without removing any cards.
     */
    override fun showError(msg: String?) {
        this.mWaitDialog?.safeDismiss()
        MyToast.show(msg)
        setEditMode(false)
    }

    override fun removeComics(data: List<ComicBookCard>) {
        for (item in data) {
            this.listController.removeItem(item)
        }
    }

    override fun initAction() {
        refreshView.setOnRefreshListener {
            onLoadMore(this@MyFollowComicFragment,it)
        }
        //空页面点击刷新
        bcyProgress.setRetryListener({
            onEmptyRetry(this@MyFollowComicFragment,it)
        })
    }

    override fun setEditMode(isEditing: Boolean) {
        // Guards against touching views after the fragment is detached or the activity is
        // finishing.
        if (!isAdded || activity == null || activity!!.isFinishing) {
            return
        }
        this.editing = isEditing
        bottomGroup.visibility = if (isEditing) View.VISIBLE else View.GONE
        // Refresh and load-more are off while editing, so the list cannot be replaced under the
        // user's selection.
        refreshView.setEnableRefresh(!isEditing)
        refreshView.setEnableLoadMore(!isEditing)
        deleteBtn.isEnabled = getSelectedCount() > 0
        if (isEditing) {
            editModeListener?.onEnterEdit()

            removeBookAddCard()
        } else {
            editModeListener?.onExitEdit()

            allSelected = false
            refreshSelectAllText()

            addBookAddCard()
            selectedItems.clear()
        }
        // Every card gets isSelected set to the new mode. When leaving edit mode, isEditable is
        // also reset to false. The update is sent with the same payload as applyCheckedState.
        for (item in listController.items) {
            if (item !is ComicBookCard) continue
            item.isSelected = isEditing
            if (!isEditing) item.isEditable = false
            listController.updateItem(item, 100000233)
        }
    }

    /**
     * Sets isEditable on every card. Checking adds all cards to the selection, and unchecking
     * empties it.
     */
    private fun applyCheckedState(checked: Boolean) {
        for (item in listController.items) {
            if (item !is ComicBookCard) continue
            item.isEditable = checked
            if (checked) {
                selectedItems.add(item)
            }
            listController.updateItem(item, 100000233)
        }
        allSelected = checked
        if (!checked) {
            selectedItems.clear()
        }
    }

    /**
     * The label toggles between select-all and cancel; delete is enabled from the current
     * selection size.
     */
    private fun refreshSelectAllText() {
        selectAll.setText(if (allSelected) R.string.cancel_select_all else R.string.select_all)
        deleteBtn.isEnabled = getSelectedCount() > 0
    }

    /**
     * Sends a set of item ids; cards without a comic or itemId are skipped, and duplicate ids
     * collapse. The allSelected flag is sent along with the ids.
     */
    private fun deleteSelected() {
        val collection = HashSet<String>()
        for (card in selectedItems) {
            val comic = card.comic ?: continue
            val itemId = comic.itemId ?: continue
            collection.add(itemId)
        }
        // The wait dialog stays up until hideLoading or showError dismisses it.
        showWaitDialog()
        this.presenter.deleteComics(collection, allSelected)
    }

    private fun addBookAddCard() {
        // Checking the footer index keeps the add card from being added twice.
        if (listController.getFooterIndex(bookAddCard) < 0) {
            listController.addFooter(bookAddCard)
        }
    }

    private fun removeBookAddCard() {
        if (listController.getFooterIndex(bookAddCard) >= 0) {
            listController.removeFooter(this.bookAddCard)
        }
    }

    /**
     * Creates the dialog once, when a context exists, and reuses it for later deletes.
     */
    private fun showWaitDialog() {
        if (context != null) {
            if (mWaitDialog == null) {
                mWaitDialog = WaitDialog(context!!, R.style.Dialog)
            }
        }
        mWaitDialog.safeShow()
    }

    /**
     * While editing, back leaves edit mode and is consumed instead of closing the screen.
     */
    override fun onBackPressed(): Boolean {
        if (editing) {
            setEditMode(false)
            return true
        }
        return super.onBackPressed()
    }

    private fun toBookCards(comics: MutableList<MyFollowComic>): MutableList<ComicBookCard> {
        val result = ArrayList<ComicBookCard>()
        for (comic in comics) {
            val comicCard = ComicBookCard()
            comicCard.comic = comic
            comicCard.isSelected = editing
            result.add(comicCard)
        }
        return result
    }

    private fun removeSelectedItems() {
        for (item in selectedItems) {
            listController.removeItem(item)
        }
        selectedItems.clear()
    }

    private fun getSelectedCount(): Int {
        return selectedItems.size
    }

    /**
     * A payload that is not a ComicDetail triggers a full reload. A ComicDetail is turned into a
     * new card inserted at the top.
     */
    @Subscribe
    fun onComicDetailEvent(event: TimedComicPayload) {
        if (event.payload !is ComicDetail) {
            initData()
            return
        }
        // When the list was empty, switch from the empty-shelf view to the grid and add the footer
        // before inserting.
        if (listController.itemCount == 0) {
            bcyProgress.state = ProgressState.DONE
            addBookAddCard()
        }
        val comicDetail = event.payload as? ComicDetail ?: return
        val comic = MyFollowComic()
        comic.itemId = comicDetail.itemId
        comic.title = comicDetail.title
        comic.verticalCover = comicDetail.verticalCover
        comic.horizontalCover = comicDetail.horizontalCover
        comic.comicChapterInfo = comicDetail.lastReadChapter
        listController.addItem(0, ComicBookCard().apply { this.comic = comic })
    }

    /**
     * Removes the first card whose itemId equals the event's comicId; the break stops iteration
     * right after the list changes.
     */
    @Subscribe
    fun onComicRemovedEvent(event: ComicIdCollection) {
        for (item in listController.items) {
            if(item !is ComicBookCard)continue
            if (event.comicId == (item.comic?.itemId)) {
                listController.removeItem(item)
                break
            }
        }
        // If that was the last item, the empty-shelf view is shown.
        if(listController.items.isNullOrEmpty()) {
            bcyProgress.state = ProgressState.CUSTOM
        }
    }

    /**
     * Called when the fragment enters or leaves edit mode. It is set in onAttach and cleared in
     * onDetach.
     */
    interface EditModeListener {
        fun onEnterEdit()
        fun onExitEdit()
    }

}
