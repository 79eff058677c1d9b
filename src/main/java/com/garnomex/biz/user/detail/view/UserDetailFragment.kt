/*
 * Shows a user's collections in a paged list fed by CollectionPresenter, with a progress widget
 * covering the loading, empty and error states. onCreateView runs initData, initUi and initArgs in
 * that order, so uid and the presenter exist before the adapter and the load-more listener use
 * them. Paging follows the since cursor: "0" asks for the first page, which replaces items, and
 * later pages append and advance the cursor from their last item. EventBus events only mark the
 * list stale, and the next onStart reloads it from the first page.
 */
package com.garnomex.biz.user.detail.view

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.user.R
import com.garnomex.biz.user.detail.contract.CollectContract
import com.garnomex.biz.user.detail.presenter.CollectionPresenter
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.CollectInfo
import com.garnomex.commonbiz.model.collection.UpdateCollectionList
import com.garnomex.commonbiz.model.collection.UpdateColletionWorks
import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.net.BCYNetError
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserDetailFragment : UserDetailBase(), CollectContract.CollectView {
    companion object {
        const val ARG_UID = "uid"
    }

    //view
    private lateinit var refreshView : SmartRefreshRecycleView
    private lateinit var recyclerView : RecyclerView
    private lateinit var scrollView : NestedScrollView
    /**
     * Set by the EventBus subscribers and cleared in onStart, which then reloads.
     */
    private var needsRefresh = false
    private var presenter: CollectionPresenter? = null
    private var progress: BcyProgress? = null
    private lateinit var adapter : AbsTrackAdapter<RecyclerView.ViewHolder>
    private var errorView : View? = null
    private var retryListener : View.OnClickListener? = null
    private val impressionManager = SimpleImpressionManager()
    /**
     * Paging cursor sent with each request; "0" means the next response is treated as the first
     * page.
     */
    private var since = "0"
    private var uid = ""
    /**
     * This list is handed to the adapter, so showCollects changes it in place and then notifies
     * the adapter.
     */
    private val items = ArrayList<CollectInfo>()


    fun getRetryListener(): View.OnClickListener? {
        return retryListener
    }

    /**
     * May be called before or after initUi: the listener is stored for initUi to apply, and also
     * set on progress if it exists. Passing null does not clear a listener that progress already
     * holds.
     */
    fun setRetryListener(retryListener : View.OnClickListener?) {
        this.retryListener = retryListener
        if (retryListener != null) {
            progress?.setRetryListener(retryListener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime, not just while visible, so updates made
        // while the fragment is stopped still set needsRefresh.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        if (needsRefresh) {
            // The flag is cleared before reloading, so later onStart calls don't reload again
            // unless a new event arrives.
            needsRefresh = false
            loadData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.user_detail_fragment, null)
        initData()
        initUi(view)
        initArgs()

        return view
    }

    override fun initData() {
        presenter = CollectionPresenter(this)
        uid = arguments?.getString(ARG_UID) ?: ""
    }

    override fun initUi(view: View) {
        refreshView = view.findViewById(R.id.user_recycler_view)
        recyclerView = refreshView.recycleView
        activity?.let {
            // Impression type is 0 when uid belongs to the signed-in user and 2 otherwise.
            val impressionType = if (SessionManager.getInstance().isSelf(uid)) 0 else 2
            adapter = CMC.getService(ICollectionService::class.java).getListAdapter(it,items,impressionType,true,impressionManager,this)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = SafeLinearLayoutManager(it)
        }
        scrollView = view.findViewById(R.id.nested_scroll_view)
        progress = view.findViewById(R.id.user_feed_progress)
        progress?.apply {
            visible = true
            state = ProgressState.ING
            retryListener?.let {
                setRetryListener(it)
            }
        }


    }

    override fun onLoadData() {
        loadData()
    }

    override fun loadData() {
        // Resetting the cursor makes showCollects replace items instead of appending to them.
        since = "0"
        initAction()
        recyclerView.scrollToPosition(0)
    }

    override fun initAction() {
        // Serves both the first page and load-more; the cursor held in since decides which page
        // comes back.
        presenter?.requestCollects(since, uid)
    }

    override fun initArgs() {
        refreshView.setOnLoadMoreListener {
            initAction()
        }
    }

    override fun showCollects(collects: ArrayList<CollectInfo>?) {
        // A response that arrives after the fragment has detached is dropped.
        if (activity == null) return
        // Example: a first page of 20 items leaves since at the last item's cursor, say "c20", and
        // the next load-more sends "c20" and appends. If that last cursor is null, since falls
        // back to "0", and the next response replaces the list.
        if (TextUtils.equals(since,"0")) {
            items.clear()
            if (collects == null || collects.isEmpty()) {
                showEmpty()
                // An empty first page shows the empty state and stops further load-more.
                refreshView.finishLoadMoreWithNoMoreData()
            } else {
                items.addAll(collects)
                adapter.notifyDataSetChanged()
                refreshView.finishLoadMore()
                since = collects.last().since ?: "0"
                finishLoading()
            }

        } else {
            // An empty later page ends paging but keeps the items already shown.
            if (collects.isNullOrEmpty()) {
                refreshView.finishLoadMoreWithNoMoreData()
            } else {
                val startPos = items.size + 1
                items.addAll(collects)
                adapter.notifyItemRangeInserted(startPos, collects.size)
                refreshView.finishLoadMore()
                since = collects.last().since ?: "0"
            }
            finishLoading()
        }
    }

    override fun showError(netError: BCYNetError?) {
        // The error detail is ignored, so every failure shows the same view.
        showError()
    }


    override fun onVisible() {
        // Impression tracking runs only while the fragment is visible and pauses in onInvisible.
        impressionManager.resumeImpressions()
    }


    override fun onInvisible() {
        impressionManager.pauseImpressions()
    }

    private fun finishLoading() {
        progress?.state = ProgressState.DONE
        // The scroll view holds the empty or error display, so it is hidden once data is shown.
        scrollView.visibility = View.GONE
    }

    private fun showEmpty() {
        // Skipped when the fragment is not attached, since inflation and resources need the
        // activity.
        if (!isAdded) return
        scrollView.visibility = View.VISIBLE
        // The custom view is built once and shared with showError, which only changes its text.
        // Its click listener is whatever retryListener held at that moment.
        if (errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(R.layout.user_custom_error_layout, null)
            errorView?.setOnClickListener(getRetryListener())
            progress?.setCustomView(errorView!!)
        }
        errorView!!.findViewById<TextView>(R.id.tv_progress_fail).setText(R.string.tag_emptydesc)

        progress?.state = ProgressState.CUSTOM
    }

    private fun showError() {
        if (!isAdded) return
        scrollView.visibility = View.VISIBLE
        if (errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(R.layout.user_custom_error_layout, null)
            errorView?.setOnClickListener(getRetryListener())
            progress?.setCustomView(errorView!!)
        }
        // The failure string is parsed as HTML, so its markup renders as styled text.
        errorView!!.findViewById<TextView>(R.id.tv_progress_fail).setText(Html.fromHtml(getString(R.string.base_progressbar_failed)))
        progress?.state = ProgressState.CUSTOM
    }

    @Subscribe
    fun onCollectionUpdated(update: UpdateCollectionList) {
        // Only marks the list stale; the reload waits for the next onStart.
        needsRefresh = true
    }

    @Subscribe
    fun onCollectionWorksUpdated(worksList: UpdateColletionWorks) {
        needsRefresh = true
    }
}
