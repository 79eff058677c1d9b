/*
 * Shows a three-column grid of a profile's liked aweme items inside a parent UserProfileFragment,
 * with the list loaded by LikedAwemeListModel. On bindEvents it watches the parent's
 * ProfileViewModel user. Each user update passes the secUid to the list model and rebuilds the
 * status view: a locked view when the favorite list is hidden, otherwise an empty-content view,
 * plus a retry view. A hidden list disables refresh and shows the locked view, while a visible one
 * enables refresh and resets the model to a new state. Between bindEvents and unbindEvents it also
 * listens for selected-index events, and passes matching ones to ProfileTracker for this recycler
 * view.
 */
package com.bytedance.awemeopen.apps.framework.profile.likes

import android.content.res.Resources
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

class LikedAwemeFragment : RecyclerListFragment<AwemeState, LikedAwemeListModel>(),
    ScrollableLayout.ScrollableChild {

    /**
     * Each status view is created once, on first need, and the same instance is reused on later
     * user updates.
     */
    private var privateView: View? = null
    private var noContentView: View? = null
    private var retryView: View? = null

    companion object {
        const val ARG_SEC_UID = "secUid"
    }

    override fun bindEvents() {
        super.bindEvents()
        val fragName = javaClass.name
        EventBus2.post(FragmentNameEvent(fragName, 1))
        // Refresh stays off until updateStatusView receives a user whose favorite list is visible.
        setRefreshEnabled(false)
        (parentFragment as? UserProfileFragment)?.let { profileFragment ->
            (profileFragment.getVm2() as ProfileViewModel).user.observe(this, Observer {
                if (it != null) {
                    updateStatusView(it)
                }
            })
        }
        // observeForever is not lifecycle-bound, so unbindEvents must remove this same observer
        // instance.
        EventBus2.getBus(AosProfileFeedSelectedIndexEvent::class.java)
            .observeForever(awemeChangeObserver)
    }

    override fun unbindEvents() {
        super.unbindEvents()
        EventBus2.getBus(AosProfileFeedSelectedIndexEvent::class.java)
            .removeObserver(awemeChangeObserver)
    }

    private fun updateStatusView(user: User2) {
        // The secUid is set first so that later loads, and the secUid check on their responses,
        // use this user's id.
        vm.setSecUid(user.secUid)
        val builder = DmtStatusView.StatusViewBuilder.create(context)
        if (!user.isShowFavoriteList) {
            if (privateView == null) {
                privateView = createStatusView(
                    R.drawable.aos_profile_ic_account_info_private,
                    R.string.aos_profile_liked_locked_title,
                    R.string.aos_profile_liked_locked_subtitle
                )
            }
            builder.setView(privateView)
        } else {
            if (noContentView == null) {
                noContentView = createStatusView(
                    R.drawable.aos_profile_ic_content_empty,
                    R.string.aos_profile_user_no_content,
                    R.string.aos_profile_user_like_prompt
                )
            }
            builder.setView(noContentView)
        }
        // The retry view is built only once, and only when statusView exists. Its retry_btn resets
        // the model state.
        if (statusView != null) {
            if (retryView == null) {
                val adapter = createPagerAdapter(statusView!!)
                retryView = adapter as View?
                if (retryView != null) {
                    retryView!!.findViewById<View>(R.id.retry_btn)?.setOnClickListener {
                        vm.resetState()
                    }
                }
            }
            builder.setRetryView(retryView)
        }
        statusView?.setBuilder(builder)
        // Pushes the first child 65dp down, converted with the system display metrics. At density
        // 3.0, for example, that is 195px.
        statusView?.getChildView(0)?.setPadding(
            0,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65f, Resources.getSystem().displayMetrics)
                .roundToInt(),
            0,
            0
        )
        statusView?.reset()
        // Hidden favorites mean refresh is turned off and the locked view is shown. Visible
        // favorites mean refresh is turned on and the model state is reset.
        if (!user.isShowFavoriteList) {
            setRefreshEnabled(false)
            statusView?.show()
        } else {
            setRefreshEnabled(true)
            vm.resetToNewState()
        }
    }

    private fun createStatusView(imageId: Int, titleId: Int, contentId: Int): View {
        val statusView = LayoutInflater.from(context).run {
            // statusView is passed only to give layout params. With attachToRoot false, the
            // inflated view is not added to it.
            inflate(R.layout.aos_profile_view_baned_or_empty_info, this@LikedAwemeFragment.statusView, false)
        }
        statusView.findViewById<ImageView>(R.id.image_info).setImageResource(imageId)
        statusView.findViewById<TextView>(R.id.title_info).setText(titleId)
        statusView.findViewById<TextView>(R.id.content_info).setText(contentId)
        return statusView
    }

    override fun getScrollableView(): View? {
        return recyclerView
    }

    override fun getContentHeight(): Int {
        // Returns 0 when either the status view or its inner view is null.
        return statusView?.statusView?.height ?: 0
    }

    override fun getViewModelClass(): Class<LikedAwemeListModel> {
        return LikedAwemeListModel::class.java
    }

    override fun getItemViewType(position: Int, data: AwemeState): Int {
        // There is a single view type, so every item uses the same holder.
        return 1
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerItemViewHolder<AwemeState> {
        val view = LayoutInflater.from(context).inflate(R.layout.aos_profile_item_aweme, parent, false)
        return LikedAwemeViewHolderWrapper(
            LikedAwemeViewHolder(
                view,
                parent,
                this,
                vm,
                requireActivity()
            )
        )
    }

    override fun getSpanCount(): Int {
        // Three columns.
        return 3
    }

    private val awemeChangeObserver : Observer<AosProfileFeedSelectedIndexEvent> = object: Observer<AosProfileFeedSelectedIndexEvent> {
        override fun onChanged(t: AosProfileFeedSelectedIndexEvent) {
            handleSelectedIndex(t)
        }
    }

    private fun handleSelectedIndex(event: AosProfileFeedSelectedIndexEvent) {
        // Both the secUid and the tab must match, so events for other profiles or other tabs are
        // ignored.
        if (event.secUid == vm.getSecUid() && event.profileType == ProfileFeedState.ProfileTab.ProfileTabLikes) {
            ProfileTracker.instance.track(event.selectedIndex, recyclerView)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
