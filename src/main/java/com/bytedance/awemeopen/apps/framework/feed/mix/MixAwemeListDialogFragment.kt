/*
 * Shows a mix's episode list in a bottom sheet, lets the user pick an episode, and lets them
 * collect or uncollect the mix. The view model drives it through LiveData. mixStructLiveData fills
 * the header and starts the collect-state observer. listStateLiveData and positionLiveData are
 * turned by buildItems into adapter rows, where only the row at the current position is selected.
 * visibleLiveData swaps the list for a loading animation. Scrolling to either end adds a loading
 * row and sets loadingLiveData or refreshLiveData, and position jumps are ignored while either
 * flag is true. Picking a row writes selectedItemLiveData and dismisses the sheet.
 */
package com.bytedance.awemeopen.apps.framework.feed.mix

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.toast.Toast2
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DoubleColorBallAnimationView
import com.bytedance.awemeopen.apps.framework.framework.bottomsheet.BaseBottomSheetFragment
import com.bytedance.awemeopen.apps.framework.utils.DouyinSchemaOpener
import com.bytedance.awemeopen.apps.framework.utils.ScreenUtils
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.feed.mix.MixStruct
import com.bytedance.awemeopen.common.service.mix.MixService
import com.bytedance.awemeopen.common.report.EventReporter
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible

internal class MixAwemeListDialogFragment :
    BaseBottomSheetFragment<MixAwemeListDialogViewModel>() {
    /**
     * One service instance serves both the collect-state LiveData read in updateCollect and
     * CollectClickListener, and the collect prompt itself.
     */
    private val mixService = ServiceRegistry.getService(MixService::class.java)

    /**
     * Collected state as last reported by the mix struct; it seeds observePermission and is not
     * updated by later clicks in this class.
     */
    private var collected = false
    /**
     * Stays empty until a mix struct with an id arrives, and CollectClickListener does nothing
     * while it is empty.
     */
    private var mixId = ""
    /**
     * Main-thread handler used only for the timer that hides the collect reminder.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val adapter = MixListAdapter()
    /**
     * Each view is looked up on first access, so none may be touched before fragmentRootView
     * exists.
     */
    private val recyclerView by lazy { fragmentRootView.findViewById<RecyclerView>(R.id.recycler_view) }
    private val collectBar by lazy { fragmentRootView.findViewById<View>(R.id.collect_bar) }
    private val mixName by lazy { fragmentRootView.findViewById<TextView>(R.id.mix_name) }
    private val mixNameCenterPoint by lazy { fragmentRootView.findViewById<TextView>(R.id.mix_name_center_point) }
    private val mixUpdatedEpisode by lazy { fragmentRootView.findViewById<TextView>(R.id.mix_updated_episode) }
    private val loadingView by lazy { fragmentRootView.findViewById<DoubleColorBallAnimationView>(R.id.loading_view) }
    private val mixListCollectIcon by lazy { fragmentRootView.findViewById<ImageView>(R.id.mix_list_collect_icon) }
    private val mixListCollectText by lazy { fragmentRootView.findViewById<TextView>(R.id.mix_list_collect_text) }
    private val collectRemind by lazy { fragmentRootView.findViewById<View>(R.id.collect_remind) }
    private val closeBtn by lazy { fragmentRootView.findViewById<View>(R.id.iv_close) }

    /**
     * 未收藏：aos_ic_mix_list_uncollect
     * 已收藏：aos_ic_mix_list_collect
     * */
    private val updateCollect by lazy {
        // This runs only on the first read of updateCollect in bindMixStruct. The observer is
        // therefore registered once, with the mixId and collected values of that moment. A true
        // value shows the collected icon, text and colour, while false or null shows the
        // uncollected ones.
        mixService.observePermission(mixId, collected).observe(this) { collect ->
            if (collect == true) {
                mixListCollectIcon.setImageResource(R.drawable.aos_ic_mix_list_collect)
                mixListCollectText.setText(R.string.aos_mix_already_collect)
                mixListCollectText.setTextColor(resources.getColor(R.color.aos_mix_list_collected_bg))
            } else {
                mixListCollectIcon.setImageResource(R.drawable.aos_ic_mix_list_uncollect)
                mixListCollectText.setText(R.string.aos_mix_collect)
                mixListCollectText.setTextColor(resources.getColor(R.color.aos_mix_list_uncollect_bg))
            }
        }
        // The icon and text become visible only here, so they stay in their layout state until a
        // mix struct has been bound.
        mixListCollectIcon.makeVisible()
        mixListCollectText.makeVisible()
    }

    /**
     * The sheet is three quarters of the screen height. For example, a 2400 px screen gives 2400 /
     * 4 * 3 = 1800 px.
     */
    override fun getSheetHeight() =
        (ScreenUtils.getScreenHeight(context) * 1.0f / 4 * 3).toInt()

    override fun getLayoutRes() = R.layout.aos_mix_aweme_list_fragment

    override fun initViews() {
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Preloading is considered only when the view model allows it and neither a load
                // nor a refresh is already running.
                if (vm.allowPreload && vm.loadingLiveData.value != true && vm.refreshLiveData.value != true) {
                    val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    // For example, with 10 rows, a last visible index of 9 triggers a preload
                    // unless row 9 is already a loading holder, which stops a second loading row
                    // from being appended.
                    if (lastVisiblePosition == layoutManager.itemCount - 1 && recyclerView.findViewHolderForAdapterPosition(
                            lastVisiblePosition
                        ) !is MixLoadingViewHolder
                    ) {
                        /**
                         * The list is updated later via [RecyclerView.post] rather than inside the scroll callback;
                         * preload when scrolled to the bottom (last index)
                         */
                        recyclerView.post {
                            // Several scroll events can post before the first runnable runs, so
                            // the flag is checked again here. The first runnable sets it and the
                            // later ones skip.
                            if (vm.loadingLiveData.value != true) {
                                buildItems()?.let {
                                    val newList = it.toMutableList()
                                    newList.add(
                                        MixListAdapter.MixItem(
                                            aweme = null,
                                            selected = false,
                                            loadingBottom = true,
                                            loadingTop = false
                                        )
                                    )
                                    // The list gets a bottom loading row, and loadingLiveData is
                                    // set afterwards so the scroll check and the position observer
                                    // see the load as running.
                                    adapter.updateItems(newList)
                                    vm.loadingLiveData.value = true
                                }
                            }
                        }
                    }
                }

                // This mirrors the preload check but at the top, and it also waits until no load
                // or refresh is running.
                if (vm.allowRefresh && vm.loadingLiveData.value != true && vm.refreshLiveData.value != true) {
                    val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                    if (firstVisiblePosition == 0 && recyclerView.findViewHolderForAdapterPosition(
                            firstVisiblePosition
                        ) !is MixLoadingViewHolder
                    ) {
                        /**
                         * The list is updated later via [RecyclerView.post] rather than inside the scroll callback;
                         * refresh when scrolled to the top
                         */
                        recyclerView.post {
                            // This is re-checked for the same reason as the preload flag, so that
                            // only one top loading row is inserted.
                            if (vm.refreshLiveData.value != true) {
                                buildItems()?.let {
                                    val newList = it.toMutableList()
                                    // Inserting at index 0 shifts every episode row down by one,
                                    // until the next listStateLiveData update rebuilds the list.
                                    newList.add(
                                        0,
                                        MixListAdapter.MixItem(
                                            aweme = null,
                                            selected = false,
                                            loadingBottom = false,
                                            loadingTop = true
                                        )
                                    )
                                    adapter.updateItems(newList)
                                    vm.refreshLiveData.value = true
                                }
                            }
                        }
                    }
                }
            }
        })
        collectBar.setOnClickListener(CollectClickListener())
        collectRemind.setOnClickListener {
            // The selected aweme may be null, in which case the report gets empty uid and id
            // strings. The fixed profile schema is then opened.
            val aweme = adapter.findSelectedAweme()
            ServiceRegistry.getService(EventReporter::class.java)
                .reportPageStay(
                    "compilation_play", "favourite_compilation",
                    aweme?.author?.uid ?: "", aweme?.awemeId ?: ""
                )
            DouyinSchemaOpener.openSchema(requireContext(), "snssdk1128://user/profile/")
        }
        closeBtn.setOnClickListener {
            dismiss(requireActivity())
        }
    }

    override fun getViewModelClass() = MixAwemeListDialogViewModel::class.java

    override fun bindEvents() {
        vm.mixStructLiveData.observe(this) { mixStruct ->
            bindMixStruct(mixStruct)
        }

        // Each list-state change replaces all rows. This also removes any loading row added by the
        // scroll listener, because buildItems only maps the data.
        vm.listStateLiveData.observe(this) { _ ->
            buildItems()?.let {
                // Scrolling is stopped before the rows are replaced, so a fling does not keep
                // running over the new rows.
                recyclerView.stopScroll()
                adapter.updateItems(it)
            }
        }

        vm.positionLiveData.observe(this) { position ->
            if (vm.refreshLiveData.value == true || vm.loadingLiveData.value == true) {
                // 加载更多或刷新时不跳转
                return@observe
            }
            // The list is rebuilt first so the new index is marked selected, and then the list
            // scrolls to it.
            buildItems()?.let { adapter.updateItems(it) }
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPosition(position)
        }

        // A true value hides the list and runs the ball animation, and false does the reverse.
        vm.visibleLiveData.observe(this) { needRequest ->
            if (needRequest) {
                recyclerView.makeGone()
                loadingView.makeVisible()
                loadingView.startAnimation()
            } else {
                recyclerView.makeVisible()
                loadingView.makeGone()
                loadingView.stopAnimation()
            }
        }

        // Tapping a row reports the event with the current mixId, publishes the aweme as the
        // selection, and closes the sheet.
        adapter.onItemClickListener = { selectedAweme ->
            ServiceRegistry.getService(EventReporter::class.java)
                .reportPageResume(
                    "compilation_play", selectedAweme.author?.uid ?: "",
                    selectedAweme.awemeId ?: "", mixId
                )
            vm.selectedItemLiveData.value = selectedAweme
            dismiss(requireActivity())
        }
    }

    /**
     * Returns null when there is no list state or no data, and callers then change nothing. For
     * example, with 3 items and position 1, only index 1 is selected. With no position, none is
     * selected.
     */
    private fun buildItems(): List<MixListAdapter.MixItem>? =
        vm.listStateLiveData.value?.data?.mapIndexed { index, aweme ->
            MixListAdapter.MixItem(
                aweme = aweme.aweme,
                selected = vm.positionLiveData.value?.let { index == it } ?: false
            )
        }

    private fun bindMixStruct(mixStruct: MixStruct?) {
        // A null struct leaves the header untouched.
        mixStruct?.apply {
            this@MixAwemeListDialogFragment.mixName.text = mixName
            // When the struct has no statistics or no episode count, the label falls back to 1.
            mixUpdatedEpisode.text =
                resources.getString(R.string.aos_mix_update_episode, statis?.updatedToEpisode ?: 1)
            mixNameCenterPoint.makeVisible()

            // A null id becomes empty, which keeps the collect button inactive.
            this@MixAwemeListDialogFragment.mixId = mixStruct.mixId ?: ""
            // collected == true ：已收藏
            collected = status?.isCollected == 1
            // Reading the lazy property is what registers the collect observer, and it does so
            // only on the first bound struct.
            updateCollect
        }
    }

    override fun verifyDefaultConstructor() {
        // Scrolls back to the selected row, if the adapter has one, after stopping any running
        // scroll.
        adapter.findSelectedPosition()?.let {
            recyclerView.stopScroll()
            (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPosition(it)
        }
    }

    override fun isVmSharedWithActivity() = true

    /**
     * 按 id 缓存 findViewById 的结果
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The map is created on first use. A found view is cached by id, but a missing one returns
     * null without caching, so later calls look it up again.
     */
    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            // Returns null as well when the fragment has no view.
            view = this.view?.findViewById(id) ?: return null
            viewCache!![id] = view
        }
        return view
    }

    override fun unbindEvents() {

    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared when the view is destroyed, so views from the old hierarchy are not
        // returned after it is recreated.
        clearViewCache()
    }

    private inner class CollectClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Clicks are ignored until bindMixStruct has set a non-empty mixId.
            if (mixId.isEmpty()) return
            // collect is true only when the current permission value is exactly false. A true or
            // null value takes the cancel path.
            val collect = mixService.observePermission(mixId, collected).value == false
            mixService.showPrompt(requireActivity(), mixId, collect) {
                onSuccess {
                    if (collect) {
                        adapter.findSelectedAweme().let { aweme ->
                            ServiceRegistry.getService(EventReporter::class.java)
                                .reportPageSwitch(
                                    "compilation_play", aweme?.author?.uid ?: "",
                                    aweme?.awemeId ?: "", mixId
                                )
                        }
                        // A pending hide from an earlier click is removed first, so it cannot hide
                        // this new reminder early.
                        handler.removeCallbacksAndMessages(null)
                        collectRemind.makeVisible()
                        // The reminder hides itself after 3000 ms.
                        handler.postDelayed({ collectRemind.makeGone() }, 3000)
                    } else {
                        adapter.findSelectedAweme().let { aweme ->
                            ServiceRegistry.getService(EventReporter::class.java)
                                .reportPageEnd(
                                    "compilation_play", aweme?.author?.uid ?: "",
                                    aweme?.awemeId ?: "", mixId
                                )
                        }
                        collectRemind.makeGone()
                        // Any pending hide timer is dropped, since the reminder is already hidden.
                        handler.removeCallbacksAndMessages(null)
                        Toast2.makeText(
                            context,
                            R.string.aos_collect_cancel,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                onFailure { errCode ->
                    // 1：网络不可用
                    if (errCode == 1) {
                        Toast2.makeText(
                            context, R.string.aos_network_unavailable,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // For errors other than code 1, the toast follows the attempted action:
                        // collect failed or cancel failed.
                        if (collect) {
                            Toast2.makeText(context, R.string.aos_collect_failed, Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast2.makeText(context, R.string.aos_cancel_collect_failed, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Fixed tag string for this fragment.
         */
        const val TAG = "MixAwemeListDialogFragment"
    }
}
