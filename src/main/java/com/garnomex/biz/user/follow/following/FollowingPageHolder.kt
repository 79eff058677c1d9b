/*
 * Shows one user's following list in a refreshable RecyclerView, gated by that user's "following"
 * privacy setting. Construction wires the layout, adapter and refresh listener, then fetches the
 * privacy setting; based on the answer and on whether the viewer owns the profile, it either loads
 * the list or shows an empty or failed progress state. Each load requests the page at pageIndex
 * and, on success, appends the users to the adapter and advances pageIndex, so refresh events
 * fetch successive pages rather than reloading the first.
 */
package com.garnomex.biz.user.follow.following

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.user.R
import com.garnomex.biz.user.follow.FollowAdapter
import com.garnomex.biz.user.net.UserRequests
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.MineInfo
import com.garnomex.commonbiz.model.PrivacySetting
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.scwang.smartrefresh.layout.a.j
import com.scwang.smartrefresh.layout.f.b

/**
 * 关注列表上的「关注」页面内容Holder
 *
 */
class FollowingPageHolder(
    val rootView: View,
    private val userId: String,
    private val nextTrackHandler: ITrackHandler?,
    impressionManager: SimpleImpressionManager,
) : ITrackHandler {
    private val refreshLayout: SmartRefreshRecycleView = rootView.findViewById(R.id.user_follow_page_refresh_layout)
    private val recyclerView: RecyclerView = refreshLayout.recycleView
    private val progressView: BcyProgress = rootView.findViewById(R.id.user_follow_page_progress)
    private val followAdapter: FollowAdapter = FollowAdapter(
        rootView.context,
        mutableListOf(),
        true,
        impressionManager
    ).apply {
        setNextHandler(nextTrackHandler)
    }
    /**
     * Next page to request, 1-based. It rises only after a response is rendered, even an empty
     * one, so a failed request leaves it unchanged and the same page is requested again.
     */
    private var pageIndex = 1

    init {
        refreshLayout.c(false)
        progressView.state = ProgressState.ING
        // Layout manager and adapter are attached before the privacy check starts the first
        // request, so rendered results have an adapter to go into.
        recyclerView.layoutManager = SafeLinearLayoutManager(rootView.context)
        recyclerView.adapter = followAdapter
        refreshLayout.a(b { onRefreshRequested(it) })
        checkPrivacyAndLoad()
    }

    override fun handleTrackEvent(event: Event?) {

    }

    override fun setNextHandler(trackHandler: ITrackHandler?) {

    }

    override fun getNextHandler(): ITrackHandler? {
        return nextTrackHandler
    }


    private fun onRefreshRequested(smartRefreshLayout: j) {
        loadFollowList(userId)
    }

    private fun checkPrivacyAndLoad() {
        // userId must parse as a Long; String.toLong throws NumberFormatException otherwise.
        UserRequests.getPrivacySettingByKey(userId.toLong(), "following", object : BCYDataCallback<PrivacySetting?>() {
            override fun onDataResult(data: PrivacySetting?) {
                // When the setting is off, the owner still sees their own list with the adapter's
                // privacyHint set, while other viewers get the private message and no list
                // request.
                val alertToOwner = userId == SessionManager.getInstance().userSession.uid
                if (data != null && data.enable) {
                    loadFollowList(userId)
                } else if (alertToOwner) {
                    followAdapter.privacyHint = true
                    loadFollowList(userId)
                } else {
                    progressView.setEmptyText(
                        rootView.context.getString(com.garnomex.biz.user.R.string.user_following_is_private)
                    )
                    progressView.state = ProgressState.EMPTY
                    refreshLayout.d()
                }
            }

            // On error, the owner falls back to loading anyway, while anyone else sees the FAIL
            // state and no list.
            override fun onDataError(error: BCYNetError?) {
                if (userId == SessionManager.getInstance().userSession.uid) {
                    loadFollowList(userId)
                } else {
                    progressView.state = ProgressState.FAIL
                }
            }
        })
    }

    private fun loadFollowList(userId: String?) {
        // A null or empty id ends here with no request, leaving the progress view as it was, ING
        // on first load.
        if (TextUtils.isEmpty(userId)) {
            return
        }
        UserRequests.getFollowList2(userId, "following", pageIndex, object : BCYDataCallback<List<MineInfo>>() {
            override fun onDataResult(data: List<MineInfo>) {
                renderFollowList(data)
                refreshLayout.a()
            }

            override fun onDataError(error: BCYNetError?) {
                refreshLayout.a()
                // A failure on the first page replaces the content with the FAIL state; on a later
                // page the items already shown stay and only the refresh layout is updated.
                if (pageIndex == 1) {
                    progressView.state = ProgressState.FAIL
                } else {
                    refreshLayout.u(false)
                }
            }
        })
    }

    private fun renderFollowList(users: List<MineInfo>) {
        // Only the first page can produce the no_follow_user empty state; later pages always mark
        // progress DONE, e.g. an empty page 3 keeps the items from pages 1 and 2 visible.
        if (pageIndex == 1) {
            if (users.isEmpty()) {
                progressView.setEmptyText(rootView.context.getString(com.garnomex.biz.user.R.string.no_follow_user))
                progressView.state = ProgressState.EMPTY
            } else {
                progressView.state = ProgressState.DONE
            }
        } else {
            progressView.state = ProgressState.DONE
        }
        if (users.isEmpty()) {
            refreshLayout.d()
        } else {
            refreshLayout.l()
        }
        followAdapter.addItems(users)
        followAdapter.notifyDataSetChanged()
        pageIndex++
    }

}
