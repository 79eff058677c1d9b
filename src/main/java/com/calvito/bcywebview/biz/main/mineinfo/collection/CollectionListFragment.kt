/*
 * Shows a paged list of collections, either the user's own (TYPE_MINE, queried by user id) or
 * followed ones (queried with the session token), inside a pull-to-refresh RecyclerView. initData
 * requests one page of 20 after the cursor `since`, and showCollections appends the result, moves
 * `since` to the last item's value and updates the progress view. The flags loadingMore and noMore
 * gate scroll-triggered paging. Pull-to-refresh and reload reset both flags and set the cursor to
 * "0", so the next result replaces the list. EventBus update events only set needReload, and the
 * reload itself runs at the next onStart.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.api.CollectionApi
import com.calvito.bcywebview.biz.main.mineinfo.collection.adapter.CollectionAdapter
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.CollectInfo
import com.garnomex.commonbiz.model.collection.CollectionList
import com.garnomex.commonbiz.model.collection.UpdateCollectionList
import com.garnomex.commonbiz.model.collection.UpdateColletionWorks
import com.garnomex.commonbiz.widget.fragment.LazyLoadFragment
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.response.BaseDataResponse
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.retrofit2.Call
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CollectionListFragment : LazyLoadFragment() {

    /**
     * Set when a request starts and cleared on every result or error, so onBottom cannot start a
     * second request while one is running.
     */
    private var loadingMore = false
    /**
     * Set when a page comes back empty and cleared only by pull-to-refresh or reload.
     */
    private var noMore = false
    /**
     * Set by the EventBus handlers and consumed in onStart.
     */
    private var needReload = false

    private lateinit var recyclerView: RecyclerView
    private lateinit var bcyProgress: BcyProgress
    private lateinit var adapter: CollectionAdapter
    private lateinit var mRefresh: SmartRefreshRecycleView

    private var collectionType = TYPE_MINE
    /**
     * Passed to the adapter in initUi and changed in place before each notifyDataSetChanged, so it
     * is never reassigned.
     */
    private var collectInfos = ArrayList<CollectInfo>()
    /**
     * Paging cursor: "0" marks the first page, and showCollections uses that value to decide
     * whether to clear the list.
     */
    private var since = "0"
    private var userId = ""
    var pageName = "publish"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.refresh_recycle_layout, null)
        initArgs()
        initProgressbar(rootView)
        initUi(rootView)
        initAction()
        // Registered here and unregistered in onDestroyView, so update events are received only
        // while the view exists.
        EventBus.getDefault().register(this)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Events that arrive while the fragment is stopped are handled by this one reload when it
        // starts again.
        if (needReload) {
            needReload = false
            reload()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun loadData() {
        initData()
    }

    override fun initArgs() {
        // Missing arguments fall back to the user's own collections, the publish page name and an
        // empty user id.
        collectionType = arguments?.getInt("type") ?: TYPE_MINE
        pageName = arguments?.getString(KEY_PAGE_NAME) ?: VALUE_PUBLISH
        userId = arguments?.getString("key_user_id") ?: ""
    }

    override fun initUi(rootview: View) {
        mRefresh = rootview.findViewById(R.id.listView)
        recyclerView = mRefresh.refreshableView
        recyclerView.layoutManager = SafeLinearLayoutManager(activity)
        adapter = CollectionAdapter(context!!, collectInfos, collectionType, null, this as ITrackHandler)
        recyclerView.adapter = adapter
    }

    override fun initProgressbar(rootview: View) {
        bcyProgress = rootview.findViewById(R.id.common_progress)
        bcyProgress.setRetryListener({
            bcyProgress.state = ProgressState.ING
            initData()
        }, collectionType != TYPE_MINE)
        bcyProgress.state = ProgressState.ING
        bcyProgress.setEmptyText(App.context().getString(R.string.collection_list_empty_tip_1),
                App.context().getString(R.string.collection_list_empty_tip_2))
        bcyProgress.emptyOneLine = false
        bcyProgress.emptyMessage2Color = ContextCompat.getColor(App.context(), R.color.D_Gray)
        // Only the own-collections list offers a create button in its empty state.
        if (collectionType == TYPE_MINE) {
            bcyProgress.setEmptyClickListener({
                bcyProgress.context?.let {
                    CollectionCreateActivity.start(it)
                }
            })
            bcyProgress.setEmptyButtonVisible(true)
            val button = App.context().getString(R.string.create_collection)
            bcyProgress.setEmptyButtonText(button)
        } else {
            bcyProgress.setEmptyButtonVisible(false)
        }
    }

    override fun initAction() {
        recyclerView.addOnScrollListener(object : OnResultScrollListener() {
            override fun onBottom() {
                // For example, after a first page of 20 items the cursor holds the last item's
                // since, and reaching the bottom fetches the next 20. This is skipped while a
                // request runs or after an empty page has set noMore.
                if (!loadingMore && !noMore) {
                    initData()
                }
            }
        })
        // Performs the same reset as reload before fetching from the first page.
        mRefresh.setOnRefreshListener{
            //下拉刷新
            loadingMore = false
            noMore = false
            since = "0"
            initData()
        }
    }

    override fun initData() {
        // Set before the call so that scroll events during the request do not fire a duplicate.
        loadingMore = true
        // Both branches send since and limit=20. The own list is keyed by mid=userId and the
        // followed list by the session token.
        val call: Call<BaseDataResponse<CollectionList>> = if (collectionType == TYPE_MINE) {
            val api = BCYCaller.getService(CollectionApi::class.java) as CollectionApi
            val request = SimpleParamsRequest.create()
                    .addParams("mid", userId)
                    .addParams("since", since)
                    .addParams("limit", 20)
            api.getCollectionList(request)
        } else {
            val api = BCYCaller.getService(CollectionApi::class.java) as CollectionApi
            val request = SimpleParamsRequest.create()
                    .addParams("session_key", SessionManager.getInstance().userSession.token)
                    .addParams("since", since)
                    .addParams("limit", 20)
            api.getFollowCollectionList(request)
        }
        BCYCaller.call(call, object : BCYDataCallback<CollectionList>() {
            override fun onDataResult(o: CollectionList?) {
                onResult(o)
            }

            private fun onResult(list: CollectionList?) {
                showCollections(list?.list)
            }

            // The cursor is left unchanged, so a retry requests the same page. The progress view
            // shows FAIL even if earlier pages are already listed.
            override fun onDataError(error: BCYNetError?) {
                super.onDataError(error)
                mRefresh.finishLoadMore()
                bcyProgress.state = ProgressState.FAIL
                loadingMore = false
            }
        })
    }

    private fun showCollections(list: java.util.ArrayList<CollectInfo>?) {
        // For a first page the old items are dropped before adding. An empty first page shows the
        // EMPTY state and stops paging.
        if (since == "0") {
            collectInfos.clear()
            if (list.isNullOrEmpty()) {
                adapter.notifyDataSetChanged()
                mRefresh.finishLoadMore()
                bcyProgress.state = ProgressState.EMPTY
                noMore = true
                loadingMore = false
                return
            }
        }
        if (!list.isNullOrEmpty()) {
            val last = list.last()
            // If the last item is null or has no since, the cursor falls back to "0", and the next
            // result is then treated as a first page.
            since = last?.since ?: "0"
            collectInfos.addAll(list)
        } else {
            // An empty later page ends paging and keeps the items already shown.
            noMore = true
        }
        adapter.notifyDataSetChanged()
        mRefresh.finishLoadMore()
        bcyProgress.state = ProgressState.DONE
        loadingMore = false
    }

    private fun reload() {
        loadingMore = false
        noMore = false
        since = "0"
        initData()
    }

    companion object {

        const val TYPE_MINE = 0
        const val TYPE_FOLLOW = 1
        const val KEY_PAGE_NAME = "page_name"
        const val VALUE_PUBLISH = "publish"
        const val VALUE_COLLECT = "collect"

    }

    /**
     * Both handlers only set the flag, and onStart performs the reload.
     */
    @Subscribe
    fun onCollectionListUpdated(event: UpdateCollectionList) {
        needReload = true
    }

    @Subscribe
    fun onCollectionWorksUpdated(event: UpdateColletionWorks) {
        needReload = true
    }
}
