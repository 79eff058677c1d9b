/*
 * Provides the shared base for a paged feed of AwemeState items. bindEvents applies the fragment
 * arguments to vm, shows or hides the back button, follows a parent HomeFeedFragment's selected
 * index and registers a player status listener. onItemSelected calls the subclass's bindItem only
 * when the selected awemeId differs from the one recorded in currentVideo, which subclasses can
 * also set and read. When playback starts, initStatusView decides whether the player is paused,
 * and onDestroyView removes the parent observer.
 */
package com.bytedance.awemeopen.apps.framework.framework.viewpager

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.home.HomeContainerViewModel
import com.bytedance.awemeopen.apps.framework.feed.home.HomeFeedFragment
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.holder.PhotoFeedViewHolder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.holder.VideoFeedViewHolder
import com.bytedance.awemeopen.apps.framework.utils.SafeClickListener
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.bytedance.awemeopen.infra.base.player.PlayStatusListener

@Suppress("UNCHECKED_CAST")
abstract class BaseFeedRecommendFragment<VM : FeedListViewModel> : AosPagerListFragment<AwemeState, VM>() {
    /** The item on screen, or null before the list has one. */
    fun getCurrentAweme(): Aweme? = vm.dataList.value?.data?.getOrNull(vm.currentIndex)?.aweme

    fun currentAweme() = getCurrentAweme()
    /**
     * Set only when the parent is a HomeFeedFragment, and kept so onDestroyView can remove the
     * observer from the same LiveData.
     */
    private var homeViewModel: HomeContainerViewModel? = null
    /**
     * The aweme last seen by onItemSelected, compared by awemeId so that reselecting the same item
     * does not rebind it.
     */
    private var currentVideo: Aweme? = null
    /**
     * Kept in a field so the same instance can be removed later. Each selected index from the home
     * container is passed to vm.setStatus.
     */
    private val selectedIndexObserver = object : Observer<Int> {
        override fun onChanged(index: Int) {
            vm.setStatus(index)
        }
    }

    /**
     * Items match on awemeId. A holder with no bound model compares against null, so it matches
     * only data whose awemeId is null.
     */
    override fun isSameItem(data: AwemeState, holder: PagerItemViewHolder<AwemeState>): Boolean {
        return data.aweme.awemeId == holder?.boundModel?.aweme?.awemeId
    }

    override fun getLayoutRes() = R.layout.aos_fragment_feed_recommend

    override fun bindEvents() {
        super.bindEvents()
        // Arguments are applied to vm before feedPageConfig is read on the next line.
        vm.initFromBundle(arguments)
        reportLoadMoreDuration(vm.feedPageConfig.showBackButton)
        observeCurrentIndex()
        initExtListener()
    }

    override fun onItemSelected(position: Int, model: AwemeState) {
        super.onItemSelected(position, model)

        val adapterDataList = vm.dataList.value?.data
        val item = adapterDataList?.getOrNull(position)?.aweme

        // Example: selecting A, then B, then A again calls bindItem three times, but selecting A
        // twice in a row calls it once. When both ids are null, nothing is bound.
        if(currentVideo?.awemeId != item?.awemeId) {
            bindItem(position, model)
        }

        // Recorded after the comparison, even when null, so the next selection compares against
        // this one.
        currentVideo = item
    }

    private fun reportLoadMoreDuration(showBackBtn: Boolean) {
        // bindEvents runs inside onCreateView, before the fragment holds its view: the inflated root is read.
        val backBtnView = this@BaseFeedRecommendFragment.fragmentRootView.findViewById<View>(R.id.feed_back_btn)
        if(showBackBtn) {
            backBtnView.makeVisible()
            backBtnView.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View) {
                    requireActivity().finish()
                }
            })
        } else {
            backBtnView.makeGone()
        }
    }

    private fun observeCurrentIndex() {
        val parent = this.parentFragment
        if(parent is HomeFeedFragment) {
            // The view model is scoped to the parent, and the parent is also the lifecycle owner,
            // so the observer stays registered until onDestroyView removes it.
            val homeVm = ViewModelProvider(parent).get(parent.getViewModelClass()) as HomeContainerViewModel?
            homeViewModel = homeVm
            homeVm?.selectedIndexLiveData?.observe(parent, selectedIndexObserver)
        }
    }

    private fun initExtListener() {
        vm.playerManager.addStatusListener(object: PlayStatusListener {
            override fun onPlayStart(playId: String?) {
                super.onPlayStart(playId)
                // pause() is called only when initStatusView returns true: the page is not resumed
                // or not idle, or the current holder is null, not a video or photo holder, or not
                // selected.
                if(initStatusView()) {
                    vm.playerManager.player.pause()
                }
            }
        })
    }

    private fun initStatusView(): Boolean {
        // pager还未展示的话，不处理
        if(lifecycle.currentState != Lifecycle.State.RESUMED) {
            return true
        }

        // 非idle状态（正在loading），不处理
        if(!vm.isIdle()) {
            return true
        }

        // 当前item不是视频item，不处理
        val dataList = vm.dataList.value ?: throw NullPointerException()
        val list = dataList.data
        val index = vm.currentIndex
        // An out-of-range index returns false, so the caller does not pause.
        if(index < 0 || index >= list.size) {
            return false
        }
        // The holder is looked up by the item at currentIndex. A null holder fails both type
        // checks below and returns true.
        val vh = adapter.getHolder(list[index])
        if(vh !is VideoFeedViewHolder && vh !is PhotoFeedViewHolder) {
            return true
        }

        if(vh != null){
            // Past the type check vh is a video or photo holder, and an unselected one leads to a
            // pause.
            if (!vh.isSelected) return true
        }

        // 故可以处理
        return false
    }

    /**
     * Called from onItemSelected only when the selected awemeId changes.
     */
    abstract fun bindItem(position: Int, model: AwemeState)

    override fun onDestroyView() {
        // Removed before super so the parent's LiveData stops calling vm.setStatus for this
        // fragment.
        homeViewModel?.selectedIndexLiveData?.removeObserver(selectedIndexObserver)
        super.onDestroyView()
    }

    /**
     * Lets subclasses reset the awemeId comparison. Setting null makes the next non-null selection
     * rebind.
     */
    protected fun setCurrentVideo(aweme: Aweme?) {
        currentVideo = aweme
    }

    protected fun observeListState(): Aweme? {
        return currentVideo
    }
}
