/*
 * Hosts a video's comment list in a RecyclerView: it inflates its layout, builds presenters for
 * the list, comment actions and replies, and shows what those presenters call back. Setting
 * pageParam to a new awemeId drops the old presenters, makes new ones and starts the first load,
 * or shows the closed-comment view when showInput is false. Later pages load through loadNextPage,
 * which either the scroll listener or the adapter's load-more callback may call, and isLoading and
 * hasMore gate it. Comment data lives in commentDataManager, whose display list is passed to the
 * adapter, and reply inserts or removals are animated by diffing a copy of the adapter data
 * against the new data. Like actions first check the network and then run behind a login.
 */
package com.bytedance.awemeopen.apps.framework.comment

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.login.LoginAuthStrategyMapper
import com.bytedance.awemeopen.apps.framework.base.view.AbstractLoadingLayout
import com.bytedance.awemeopen.apps.framework.comment.presenter.CommentListPresenter
import com.bytedance.awemeopen.apps.framework.comment.presenter.CommentPresenter
import com.bytedance.awemeopen.apps.framework.comment.presenter.ReplyPresenter
import com.bytedance.awemeopen.apps.framework.comment.data.CommentListManager
import com.bytedance.awemeopen.apps.framework.comment.data.ReplyButton
import com.bytedance.awemeopen.apps.framework.comment.network.CommentListRequest
import com.bytedance.awemeopen.apps.framework.comment.network.CommentPostRequest
import com.bytedance.awemeopen.apps.framework.comment.network.CommentReplyRequest
import com.bytedance.awemeopen.apps.framework.comment.view.CommentAdapter
import com.bytedance.awemeopen.apps.framework.comment.view.CommentDataListener
import com.bytedance.awemeopen.apps.framework.comment.view.CommentIdListener
import com.bytedance.awemeopen.apps.framework.comment.view.CommentViewListener
import com.bytedance.awemeopen.apps.framework.comment.view.holder.CommentViewHolder
import com.bytedance.awemeopen.apps.framework.comment.view.widget.CommentLoadingLayout
import com.bytedance.awemeopen.apps.framework.framework.loadmoreadapter.LoadMoreAdapter
import com.bytedance.awemeopen.apps.framework.framework.loadmoreadapter.LoadMoreWrapperAdapter
import com.bytedance.awemeopen.apps.framework.framework.loadmoreadapter.WrapLinearLayoutManager
import com.bytedance.awemeopen.apps.framework.utils.dispatchDiff
import com.bytedance.awemeopen.infra.util.CountFormatter
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.comment.Comment
import com.bytedance.awemeopen.common.login.LoginResultListener
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.login.AOLoginType
import com.bytedance.awemeopen.infra.base.login.LoginInfo
import com.bytedance.awemeopen.infra.util.ActivityUtil
import com.bytedance.awemeopen.infra.util.NetworkUtils
import com.bytedance.awemeopen.infra.util.ToastUtils
import kotlin.math.roundToInt

class CommentListView : FrameLayout, CommentListHost, CommentDataListener, CommentIdListener,
    CommentViewListener, com.bytedance.awemeopen.apps.framework.comment.view.CommentListView {
    /**
     * These views are filled in initViews; any of them stays null if the layout lacks its id, so
     * every use goes through a safe call.
     */
    var mTitleView: TextView? = null
    var mLoadingLayout: CommentLoadingLayout? = null
    var mRecyclerView: RecyclerView? = null
    var mForbidCommentView: View? = null
    var mForbidViewStub: ViewStub? = null
    var mCloseCommentButton: View? = null

    private var adapter: CommentAdapter? = null

    private var isLoading = false
    /**
     * isChange must run before field is assigned, because it compares against the old pageParam.
     * The presenters are rebuilt only when the awemeId differs, so a new value with the same id
     * only replaces the field.
     */
    override var pageParam: CommentPageParam = CommentPageParam()
        set(value) {
            val change = isChange(value)
            field = value
            if (change) {
                isLoading = false
                releasePresenter()
                createPresenter()
                initContent()
            }
        }
    /**
     * Zero means the pixel value has not been computed yet; the scroll listener fills it in on
     * first use.
     */
    private var loadMoreThreshold: Int = 0

    private val commentDataManager = CommentListManager()

    /**
     * The target position at which a preload last fired; -1 means none has fired yet. It keeps the
     * same list size from firing twice.
     */
    private var lastPosition = -1
    private val loadMoreEnable = true
    /**
     * Downward scroll in pixels gathered since the last preload check.
     */
    private var mDispatchDy = 0

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    /**
     * TextUtils.equals treats two null ids as equal, so a change from null to null does not count
     * as a change.
     */
    private fun isChange(value: CommentPageParam): Boolean {
        return !TextUtils.equals(value.awemeId, pageParam.awemeId)
    }

    /**
     * Passes an empty list to the adapter before loading. When input is allowed, the title shows
     * the aweme's comment count, or 0 if the statistics are null.
     */
    private fun initContent() {
        adapter?.appendList(mutableListOf())
        if (pageParam.showInput) {
            setCommentId(pageParam.aweme?.statistics?.commentCount ?: 0L)
            mForbidCommentView?.visibility = View.GONE
            mLoadingLayout?.visibility = VISIBLE
            commentListPresenter?.loadComments(pageParam.awemeId)
        } else {
            mTitleView?.text = context.getString(R.string.aos_ad_comment_close_title)
            // A ViewStub can only be inflated once, so the inflated view is kept and reused the
            // next time comments are closed.
            if (mForbidCommentView == null) {
                mForbidCommentView = mForbidViewStub?.inflate()
            }
            mForbidCommentView?.visibility = View.VISIBLE
            mLoadingLayout?.visibility = View.GONE
        }
    }

    private var commentListPresenter: CommentListPresenter? = null
    private var commentPresenter: CommentPresenter? = null
    private var replyPresenter: ReplyPresenter? = null

    /**
     * replyPresenter is not built here; onBindItem creates it lazily.
     */
    private fun createPresenter() {
        commentListPresenter = CommentListPresenter()
        commentListPresenter?.bindModel(CommentListRequest())
        commentListPresenter?.bindView(this)

        commentPresenter = CommentPresenter()
        commentPresenter?.bindModel(CommentReplyRequest())
        commentPresenter?.bindView(this)
    }

    /**
     * Each presenter is unbound and cleared, then set to null, so callbacks from an old awemeId
     * cannot reach this view.
     */
    private fun releasePresenter() {
        commentListPresenter?.unbind()
        commentListPresenter?.clearModel()
        commentListPresenter = null

        commentPresenter?.unbind()
        commentPresenter?.clearModel()
        commentPresenter = null

        replyPresenter?.unbind()
        replyPresenter?.clearModel()
        replyPresenter = null
    }

    /**
     * Both constructors call this, so adapter is set once construction is done, and getAdapter
     * relies on that.
     */
    fun initViews() {
        inflate(context, R.layout.aos_comment_list_view, this)
        mTitleView = findViewById(R.id.title)
        mForbidViewStub = findViewById(R.id.forbid_view_stub)
        mCloseCommentButton = findViewById(R.id.close_comment)
        mLoadingLayout = findViewById(R.id.comment_loading_layout)
        // Retry reloads the first page for the current awemeId through whichever presenter is
        // bound at that time.
        mLoadingLayout?.setListener(object : AbstractLoadingLayout.LoadingListener {
            override fun onRetry(layout: AbstractLoadingLayout) {
                commentListPresenter?.loadComments(pageParam.awemeId)
            }

            override fun onRefresh(layout: AbstractLoadingLayout) {
            }
        })
        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerView?.setItemViewCacheSize(10)
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!loadMoreEnable) {
                    return
                }

                // Only forward scrolling is counted; upward scroll returns before it can add to or
                // reset the running total.
                if (dx < 0 || dy < 0) return

                // The threshold uses system display metrics. For example, at a density of 2.75 it
                // becomes 110 px.
                if (loadMoreThreshold == 0) {
                    // 40dp scroll distance between preload checks
                    loadMoreThreshold = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        40f,
                        Resources.getSystem().displayMetrics
                    ).roundToInt()
                }

                mDispatchDy += dy

                // The preload target is seven items from the end. With 30 items it is position 23,
                // so loadNextPage runs once the last visible item reaches 23. It won't run again
                // for that target until the item count changes.
                if (mDispatchDy > loadMoreThreshold) {
                    val layoutManager = (recyclerView.layoutManager as LinearLayoutManager?)!!
                    //预加载回调
                    val targetPosition: Int = layoutManager.getItemCount() - 1 - 6
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    if (layoutManager.getChildCount() > 0 && lastVisibleItem >= targetPosition && lastPosition != targetPosition) {
                        lastPosition = targetPosition
                        loadNextPage()
                    }
                    // The total resets after every threshold crossing, whether or not a load
                    // started.
                    mDispatchDy = 0
                }
            }
        })
        val layoutManager = WrapLinearLayoutManager(context).apply {
            initialPrefetchItemCount = 5
        }
        mRecyclerView?.layoutManager = layoutManager
        val commentAdapter = CommentAdapter(this)
        // This second trigger for paging goes through loadNextPage as well, so its isLoading check
        // stops it from overlapping a scroll-triggered load.
        commentAdapter.setLoadMoreListener(object : LoadMoreAdapter.LoadMoreListener {
            override fun onLoadMore() {
                loadNextPage()
            }

        })
        val loadMoreWrapperAdapter = LoadMoreWrapperAdapter(commentAdapter)
        mRecyclerView?.adapter = loadMoreWrapperAdapter
        adapter = commentAdapter
    }

    /**
     * Only the presenters are released; the views and adapter data stay in place.
     */
    fun destroy() {
        releasePresenter()
    }

    override fun setCommentId(commentId: Long) {
        mTitleView?.text =
            context.getString(R.string.aos_comment_total, CountFormatter.formatCount(commentId))
    }

    override fun showLoading() {
        mLoadingLayout?.setState(1)
    }

    /**
     * The load-more footer is hidden, with a full notifyDataSetChanged, only if it was visible, so
     * an already hidden footer causes no redraw. showEmpty works the same way.
     */
    override fun showLoadMoreError(e: java.lang.Exception) {
        val adapter = getAdapter()
        if (adapter.isLoadMoreVisible()) {
            adapter.setLoadMoreVisible(false)
            adapter.notifyDataSetChanged()
        }
        mLoadingLayout?.setState(2)
    }

    override fun showEmpty() {
        val adapter = getAdapter()
        if (adapter.isLoadMoreVisible()) {
            adapter.setLoadMoreVisible(false)
            adapter.notifyDataSetChanged()
        }
        mLoadingLayout?.setState(3)
    }

    /**
     * Records hasMore for loadNextPage and shows either the has-more or the no-more footer. The
     * manager is initialized and cleared before the new comments are added, so the adapter gets
     * the display list built from this page.
     */
    override fun appendList(it: List<Comment>, hasMore: Boolean) {
        this.hasMore = hasMore
        val adapter = getAdapter()
        adapter.setLoadMoreVisible(true)
        if (!hasMore) {
            adapter.showNoMore()
        } else {
            adapter.showHasMore()
        }
        commentDataManager.initialize()
        commentDataManager.clear()
        it?.let { comments ->
            commentDataManager.addComments(comments)
        }
        adapter.appendList(commentDataManager.getDisplayList())
        mLoadingLayout?.setState(0)
    }

    override fun hideLoading() {
        getAdapter().hideLoadingMore()
    }

    override fun showError(e: java.lang.Exception) {
        isLoading = false
        getAdapter().showLoadMoreFailed()
    }

    /**
     * Unlike appendList, this clears isLoading, so the next scroll or load-more callback can
     * request another page.
     */
    override fun setList(list: List<Comment>, hasMore: Boolean) {
        this.hasMore = hasMore
        isLoading = false
        val adapter = getAdapter()
        if (!hasMore) {
            adapter.showNoMore()
        } else {
            adapter.showHasMore()
        }
        commentDataManager.initialize()
        list?.let { comments ->
            commentDataManager.addComments(comments)
        }
        adapter.setList(commentDataManager.getDisplayList())
    }

    /**
     * The copy is taken before insertReplies, so the diff compares the old rows with the rows
     * after the insert. An index outside the adapter's data range changes nothing.
     */
    override fun addItems(cid: Int, comments: List<Comment>?) {
        if (comments.isNullOrEmpty()) return
        val adapter = getAdapter()
        val tmp = copyComments(adapter)
        val replyButtonIndex = adapter.findReplyButtonPosition(cid)
        if (replyButtonIndex >= 0 && replyButtonIndex < adapter.dataCount()) {
            commentDataManager.insertReplies(replyButtonIndex, comments)
            val now = adapter.data
            dispatchDiff(adapter, tmp, now)
        }
    }

    /**
     * The guard also needs at least as many rows before the reply button as there are comments to
     * remove. For example, with the button at 5, three comments pass, but with the button at 2,
     * three comments return early.
     */
    override fun updateItems(cid: Int, comments: List<Comment>?) {
        if (comments.isNullOrEmpty()) return
        val adapter = getAdapter()
        adapter.apply {
            val tmp = copyComments(this)
            val replyButtonIndex = findReplyButtonPosition(cid)
            if (replyButtonIndex < 0
                || replyButtonIndex >= dataCount()
                || replyButtonIndex - comments.size < 0
            ) {
                return
            }
            commentDataManager.removeComments(comments)
            val now = adapter.data
            dispatchDiff(adapter, tmp, now)
        }
    }

    /**
     * A toast is shown and the comment is refreshed with false; on success it is refreshed with
     * true.
     */
    override fun onDiggFailed(cid: String, e: java.lang.Exception?) {
        ToastUtils.showToast(AppHolder.getApplication(), R.string.aos_digg_failed)
        getAdapter().refreshComment(cid, false);
    }

    override fun onDiggSucceeded(cid: String) {
        getAdapter().refreshComment(cid, true);
    }

    override fun getAdapter(): CommentAdapter {
        return adapter!!
    }

    /**
     * Checks run in order: network, then login (which may defer the action until login succeeds),
     * then refusing the user's own comment by comparing secUid with the logged-in user. An empty
     * secUid skips the self check.
     */
    override fun onClickDigg(comment: Comment, position: Int) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, R.string.aos_network_unavailable)
            return
        }
        runAfterLogin {
            val secUid = comment.user?.secUid
            val loginInfo =
                ServiceRegistry.getService(LoginService::class.java).getLoginInfo(context)
            if (!TextUtils.isEmpty(secUid) && secUid == loginInfo?.secUid) {
                ToastUtils.showToast(context, R.string.aos_comment_self_disabled)
                return@runAfterLogin
            }
            // The call is skipped if the presenter is null or has no view. The last argument flips
            // the state: userDigged 0 sends 1, and any other value sends 0.
            commentPresenter?.takeIf {
                it.hasView()
            }?.apply {
                deleteComment(
                    comment.cid.orEmpty(),
                    pageParam.awemeId,
                    if (comment.userDigged == 0) 1 else 0
                )
            }
        }
    }

    override fun onCommentClicked(comment: Comment, position: Int) {
    }

    /**
     * The reply presenter is built on the first bind and captures the pageParam current at that
     * time. releasePresenter nulls it on an awemeId change, so the next bind builds one with the
     * new param.
     */
    override fun onBindItem(replyButton: ReplyButton, viewHolder: CommentViewHolder) {
        if (replyPresenter == null) {
            replyPresenter = ReplyPresenter(pageParam, commentDataManager).apply {
                bindModel(CommentPostRequest())
                bindView(this@CommentListView)
            }
        }
        replyPresenter?.onReplyButtonClick(replyButton, viewHolder)
    }

    /**
     * Copies into a new list so the snapshot keeps its rows even if the adapter's list is changed
     * afterwards; null or empty data gives an empty list.
     */
    private fun copyComments(adapter: CommentAdapter): MutableList<Comment> {
        val now = adapter.data
        val result: MutableList<Comment> = ArrayList()
        if (!now.isNullOrEmpty()) {
            result.addAll(now)
        }
        return result
    }

    /**
     * Starts as true so the first loadNextPage is allowed before any page result arrives.
     */
    private var hasMore: Boolean = true
    /**
     * isLoading keeps the scroll listener and the adapter's load-more callback from starting
     * overlapping requests. It is cleared in setList, showError and on an awemeId change, and hasMore comes from the
     * last page result.
     */
    private fun loadNextPage() {
        if (!isLoading && hasMore) {
            isLoading = true
            commentListPresenter?.loadMoreComments(pageParam.awemeId)
        }
    }

    /**
     * If already logged in, the action runs at once. Otherwise login needs an Activity found from
     * the context; if none is found, only an error is logged and the action is dropped.
     */
    private fun runAfterLogin(action: () -> Unit) {
        val loginService = ServiceRegistry.getService(LoginService::class.java)
        if (loginService.isLoggedIn(context)) {
            action.invoke()
            return
        }

        val activity = ActivityUtil.findActivity(context)
        if (activity != null) {
            loginService.login(
                activity,
                AOLoginType.AOLoginType_LIKE,
                LoginCallback(action),
                LoginAuthStrategyMapper.getLoginAuthStrategy(AosExtConfig.getVersion()),
            )
        } else
            AppLogger.logError(TAG, "start login fail activity is null")
    }

    /**
     * The action runs only on a successful login; after a failure it is never run.
     */
    class LoginCallback(private val action: () -> Unit) : LoginResultListener {
        override fun onLoginSucceeded(loginInfo: LoginInfo) {
            action.invoke()
        }

        override fun onLoginFailed(s: String) {

        }
    }

    companion object {
        private const val TAG = "CommentListView"
    }

    /**
     * Each call replaces the earlier click listener; if the layout had no close_comment view,
     * nothing is set.
     */
    fun setCloseCommentButton(closeAction: () -> Unit) {
        mCloseCommentButton?.setOnClickListener(CloseClickListener(closeAction))
    }

    private class CloseClickListener(private val action: () -> Unit) : OnClickListener {
        override fun onClick(v: View?) {
            action.invoke()
        }
    }
}
