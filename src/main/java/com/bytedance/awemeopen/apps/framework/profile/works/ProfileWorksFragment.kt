/*
 * Shows a profile's works in a three-column grid backed by ProfileWorksDataSource, and lets a
 * RecentlySeeHelper taken from the parent UserProfileFragment trigger extra page loads. When the
 * helper asks for a page, the fragment sets vm.pageCount, keeps the helper's callback in
 * pendingCallback and calls onLoadMore. onItemsInserted or onLoadMoreError then answers that
 * callback once, clears it and restores the default page size. Observers on the parent's user and
 * tabIndex update the secUid, the empty and error views and the helper's visible-tab state. A
 * global event-bus observer scrolls to a selected index for the matching profile's posts tab.
 */
package com.bytedance.awemeopen.apps.framework.profile.works

import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.event.AosProfileFeedSelectedIndexEvent
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtStatusView
import com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout.ScrollableLayout
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.profile.ProfileFeedState
import com.bytedance.awemeopen.apps.framework.framework.eventbus.EventBus2
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.RecyclerItemViewHolder
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.RecyclerListFragment
import com.bytedance.awemeopen.apps.framework.profile.ProfileViewModel
import com.bytedance.awemeopen.apps.framework.profile.UserProfileFragment
import com.bytedance.awemeopen.apps.framework.profile.autoposition.ProfileTracker
import com.bytedance.awemeopen.apps.framework.profile.fragmentevent.FragmentNameEvent
import com.bytedance.awemeopen.bizmodels.dto.User2
import kotlin.math.roundToInt

class ProfileWorksFragment : RecyclerListFragment<AwemeState, ProfileWorksDataSource>(),
    ScrollableLayout.ScrollableChild {

    private val logTag: String = "ProfileWorksFragment"
    private var seeHelper: RecentlySeeHelper? = null
    /**
     * Callback of the helper request currently in flight. It is set only by the request handler,
     * and answered at most once, by onItemsInserted or onLoadMoreError. A user change drops it
     * without an answer.
     */
    private var pendingCallback: RecentlySeeHelper.Callback? = null
    /**
     * Reads the parent's secUid lazily, so view holders created later see its current value; it
     * stays null when the parent is not a UserProfileFragment.
     */
    private var secUidProvider: (() -> String)? = null

    /**
     * Registered with observeForever, so it is not tied to the lifecycle and is removed in
     * unbindEvents. It ignores events for other profiles and for tabs other than posts.
     */
    private val eventObserver: Observer<AosProfileFeedSelectedIndexEvent> =
        Observer { event ->
            if (event.secUid == vm.secUid && event.profileType == ProfileFeedState.ProfileTab.ProfileTabPosts) {
                ProfileTracker.track(event.selectedIndex, recyclerView)
            }
        }

    companion object {
        const val SEC_UID_KEY = "secUid"
        const val ARGUMENT_ENTER_AID = "argument_enter_aid"
        const val ARGUMENT_ENTER_IS_LIVE = "argument_enter_is_live"
    }

    /**
     * Does nothing before the view model exists; otherwise a null enterAid is stored as an empty
     * string and the helper is refreshed.
     */
    fun updateUserState(enterAid: String?, isLive: Boolean) {
        if (isVmInitialized) {
            vm.enterAid = enterAid ?: ""
            vm.isLive = isLive
            seeHelper?.refresh()
        }
    }

    override fun initData(bundle: Bundle?) {
        val enterAid = arguments?.getString(ARGUMENT_ENTER_AID, "")
        // Missing arguments give a null aid and false.
        val isLive = arguments?.getBoolean(ARGUMENT_ENTER_IS_LIVE, false) ?: false
        updateUserState(enterAid, isLive)
    }

    override fun bindEvents() {
        super.bindEvents()
        EventBus2.post(FragmentNameEvent(javaClass.name, 0))
        // Refresh stays off here; showEmptyState turns it on only for a user that isValidUser
        // rejects.
        setRefreshEnabled(false)

        val parent = parentFragment as? UserProfileFragment
        if (parent != null) {
            secUidProvider = { parent.vm.secUid }
            seeHelper = parent.vm.recentlySeeHelper
            // When more pages exist, a helper request reuses the normal load-more path at the
            // asked page size. Otherwise the request is cancelled at once, so the helper is never
            // left waiting.
            seeHelper?.setRequestHandler { pageCount, callback ->
                if (vm.hasMore) {
                    vm.pageCount = pageCount
                    pendingCallback = callback
                    onLoadMore()
                } else {
                    pendingCallback = null
                    callback.onCancel()
                }
            }
            // The list must already exist when bindEvents runs.
            seeHelper?.attachTo(recyclerView!!)
            // A non-null user updates the secUid and the status views. The helper is rebound even
            // for a null user. The page size is reset and the pending request dropped, so a late
            // page for the old user does not answer the helper.
            parent.vm.user.observe(this, object : Observer<User2?> {
                override fun onChanged(user: User2?) {
                    user?.also {
                        val profileVm: ProfileViewModel = parent.vm
                        showEmptyState(profileVm, it)
                    }

                    seeHelper?.bindUser(user, vm.enterAid, vm.isLive)

                    vm.resetPageCount()
                    pendingCallback = null
                }
            })

            // Tells the helper when the first tab is shown and when it is left again
            var zeroTabSelected = false
            // Negative indexes are ignored. False is reported only when leaving tab 0 after it was
            // shown, so switching among other tabs reports nothing.
            parent.vm.tabIndex.observe(this, Observer<Int> { value ->
                if (value < 0) {
                    return@Observer
                }
                if (value == 0) {
                    zeroTabSelected = true
                    seeHelper?.setVisibleTab(true)
                } else if (zeroTabSelected) {
                    zeroTabSelected = false
                    seeHelper?.setVisibleTab(false)
                }
            })
        }

        EventBus2.getBus(AosProfileFeedSelectedIndexEvent::class.java).observeForever(eventObserver)
    }

    override fun unbindEvents() {
        super.unbindEvents()
        EventBus2.getBus(AosProfileFeedSelectedIndexEvent::class.java)
            .removeObserver(eventObserver)
    }

    override fun onDataLoaded(items: List<AwemeState>, hasMore: Boolean) {
        // Only the helper is informed here; a pending callback is answered only on insertion or
        // load-more error.
        seeHelper?.onDataLoaded(items)
    }

    override fun onShowError() {
        seeHelper?.onShowError()
    }

    override fun onItemsInserted(
        position: Int,
        itemCount: Int,
        items: List<AwemeState>,
        hasMore: Boolean,
    ) {
        // The helper sees the inserted items first. The pending request is then answered and
        // cleared, and the default page size restored, so the next ordinary load again uses
        // PAGE_SIZE.
        seeHelper?.onItemsInserted(position, itemCount, items, hasMore)
        pendingCallback?.onSuccess(items, hasMore)
        pendingCallback = null
        vm.resetPageCount()
    }

    override fun onLoadMoreError() {
        // Mirrors onItemsInserted for failures: the pending request gets onFail once and the page
        // size returns to PAGE_SIZE.
        seeHelper?.onLoadMoreError()
        pendingCallback?.onFail()
        pendingCallback = null
        vm.resetPageCount()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears cached views so lookups never return views from the destroyed hierarchy.
        clearViewCache()
    }

    private fun showEmptyState(profileVm: ProfileViewModel, user: User2) {
        // Storing the new secUid first makes SecUidGuardCallback drop any responses still in
        // flight for the previous user.
        vm.updateSecUid(user.secUid)

        val statusViewBuilder = DmtStatusView.StatusViewBuilder.create(context)
        val emptyView = createEmptyView(
            R.drawable.aos_profile_ic_content_empty,
            R.string.aos_profile_user_no_content,
            R.string.aos_profile_user_publish_prompt
        )
        statusViewBuilder.setContentView(emptyView)
        statusView?.let { status ->
            val errorView = createPagerAdapter(status).apply {
                findViewById<View>(R.id.retry_btn)?.setOnClickListener {
                    // Retry resets the view model state instead of calling a load directly.
                    vm.resetState()
                }
            }
            statusViewBuilder.setErrorView(errorView)
        }
        statusView?.setBuilder(statusViewBuilder)
        // Adds 65 dp of top padding, converted with the system display metrics; at a density of
        // 2.0 this is 130 px after rounding.
        statusView?.getChildView(0)?.setPadding(
            0,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                65F,
                Resources.getSystem().displayMetrics
            ).roundToInt(),
            0,
            0
        )
        statusView?.build()

        setRefreshEnabled(false)
        // For a valid user refresh stays off; for one isValidUser rejects, refresh is enabled and
        // the view model is reset to its new state.
        val isVaildUser = profileVm.isValidUser(user)
        if (!isVaildUser) {
            setRefreshEnabled(true)
            vm.resetToNewState()
        }
    }

    private fun createEmptyView(
        imageRes: Int,
        title: Int,
        content: Int,
    ): View {
        // statusView only supplies layout parameters; the view is not attached here but handed to
        // the status builder.
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.aos_profile_view_baned_or_empty_info,
                statusView as ViewGroup?,
                false
            )
        view.findViewById<ImageView>(R.id.image_info).setImageResource(imageRes)
        view.findViewById<TextView>(R.id.title_info).setText(title)
        view.findViewById<TextView>(R.id.content_info).setText(content)
        return view
    }

    override fun getScrollableView(): View? = recyclerView

    /**
     * Height of the status view, or 0 when it does not exist.
     */
    override fun getContentHeight(): Int = statusView?.statusView?.height ?: 0

    override fun getViewModelClass(): Class<ProfileWorksDataSource> =
        ProfileWorksDataSource::class.java

    override fun createViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerItemViewHolder<AwemeState> {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.aos_profile_item_aweme, parent, false)
        return WorkViewHolder(
            WorkItemParameters(
                itemView,
                parent,
                this,
                vm,
                requireActivity(),
                secUidProvider
            )
        )
    }

    /**
     * Every row uses the same view type, so one WorkViewHolder layout serves the whole grid.
     */
    override fun getItemViewType(position: Int, data: AwemeState) = 1

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The map is created on first use. A miss looks the id up in the root view; a null result is
     * stored but retried on the next call, because null is treated as a miss. Before the view
     * exists it returns null without caching.
     */
    override fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var v = viewCache!![resId]
        if (v == null) {
            val root = view ?: return null
            v = root.findViewById<View>(resId)
            viewCache!![resId] = v
        }
        return v
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Three columns per row.
     */
    override fun getSpanCount(): Int = 3
}
