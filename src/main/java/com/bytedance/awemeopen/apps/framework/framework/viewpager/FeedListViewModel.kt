package com.bytedance.awemeopen.apps.framework.framework.viewpager

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.ui.action.FeedUiActions
import com.bytedance.awemeopen.apps.framework.framework.livedata.VersionedLiveData
import com.bytedance.awemeopen.apps.framework.player.AutoPlayHelper
import com.bytedance.awemeopen.apps.framework.player.FeedPlayerHelper
import com.bytedance.awemeopen.export.api.pageconfig.recfeed.FeedPageConfig

abstract class FeedListViewModel : PagedListViewModel<AwemeState>() {

    lateinit var feedPageConfig: FeedPageConfig
        private set

    val playerManager = FeedPlayerHelper()

    init {
        FeedUiActions.register(this)
    }

    /** The feed presenters' name for the player manager. */
    val playerHelper get() = playerManager

    fun getPlayerManagerHolder() = playerManager

    fun playerHelper() = playerManager

    /** The mix feed's forms: its episode sheet picks an item, asks for the next or the earlier page, follows the selection. */
    fun selectItem(index: Int) = updateCurrentIndex(index)

    fun loadMore() = requestLoadMore()

    fun loadForward() = requestLoadForward()

    fun currentEpisodeData() = selectedIndex

    fun getPlayer() = playerManager

    /** Every feed names its page (the reports' page name). */
    abstract override val pageName: String

    /** The presenters' name for the page name (the reports' scene). */
    val scene get() = pageName

    /** The gesture presenter's name for the page name (the long-press panel's entry). */
    fun getEnterFrom() = pageName

    /** The player presenter's names: the page config's screen settings, and the comment sheet's open (1) / closed (0) state. */
    val screenConfig get() = feedPageConfig

    val segmentState get() = pageIndex

    /** The live preview's name for the same state: it pauses while the sheet is open. */
    val liveStatus get() = pageIndex

    /** The photo set's name for it: its loop pauses while the sheet is open. */
    val pausePlayLiveData get() = pageIndex

    private val mutableStatus = VersionedLiveData(0)
    val statusLiveData: LiveData<Int> = mutableStatus

    fun setStatus(status: Int) {
        mutableStatus.value = status
    }

    fun isIdle() = mutableStatus.value == 0

    /** The page's visibility (View.VISIBLE while the feed shows); the presenters play only while it is current. */
    val visibilityState = VersionedLiveData(View.VISIBLE)

    val isCurrent get() = visibilityState.value == View.VISIBLE

    fun isPageVisible() = isCurrent

    /** Shares started from this feed's long-press panel. */
    var shareCount = 0
        private set

    fun recordShare() {
        shareCount++
    }

    var enterAid: String? = null
    var liveRoomId: String? = null

    /**
     * A missing bundle or key falls back to a default config. Reading feedPageConfig before this
     * call throws.
     */
    fun initFromBundle(bundle: Bundle?) {
        val cfg = bundle?.getParcelable<FeedPageConfig>(
            "FEED_PAGE_CONFIG_CONFIG_KEY"
        ) ?: FeedPageConfig()
        feedPageConfig = cfg
        enterAid = cfg.enterAid
        playerManager.ignorePageStatusControl = feedPageConfig.ignorePageStatusControl
        liveRoomId = cfg.liveRoomId
    }

    override fun reindexForwardData(
        data: List<AwemeState>,
        oldData: List<AwemeState>,
        index: Int
    ): MutableList<AwemeState> {
        return reindexData(data, index)
    }

    override fun reindexData(data: List<AwemeState>, index: Int): MutableList<AwemeState> {
        // Sets index on the given objects and returns those same objects.
        return data.mapIndexed { idx, it ->
            it.index = idx + index
            it
        }.toMutableList()
    }

    // Reuses old items whose aid matches a forward item, then appends the remaining old items.
    override fun mergeForwardData(
        forwardData: List<AwemeState>,
        oldData: List<AwemeState>
    ): MutableList<AwemeState>? {
        val nforwardData = forwardData.mapIndexed { idx, it ->
            it.index = idx
            it
        }.toMutableList()
        // Null means no forward data, so callers keep the old list.
        if (nforwardData.isEmpty()) {
            return null
        }
        if (oldData.isEmpty()) {
            return nforwardData
        }
        // Keyed by aid; if old items repeat an aid, only the last one stays in the map.
        val r =
            oldData.associateBy({ it.aweme.awemeId }, { it }).toMutableMap()

        // Iterates a copy because slots of nforwardData are replaced inside the loop.
        nforwardData.toMutableList().forEachIndexed { idx, awemeState ->
            val oldData = r.remove(awemeState.aweme.awemeId)
            if (oldData != null) {
                oldData.index=idx
                nforwardData[idx] = oldData
            }
        }

        var lastIndex = nforwardData.size -1
        // Old items not matched keep their order and follow the forward items. Example: forward
        // [A, B] and old [B, C] give [A, B(old), C] with indices 0, 1, 2.
        oldData.filter {
            r.containsValue(it)
        }.forEach {
            it.index = ++lastIndex
            nforwardData.add(it)
        }
        return nforwardData
    }

    fun attachAutoPlayHelper(autoPlayHelper: AutoPlayHelper) {
        playerManager.playerHandle = autoPlayHelper
    }

    // The recommend feed's forms: the helper's setter, the page config and the page name its stay report carries.
    fun setAutoPlayHelper(autoPlayHelper: AutoPlayHelper) = attachAutoPlayHelper(autoPlayHelper)

    fun getFeedConfig() = feedPageConfig

    fun getReportInfo() = pageName

    override fun onCleared() {
        playerManager.clearStatusListeners()
        playerManager.sharedPlayer.setPlayStatusListener(null)
        playerManager.sharedPlayer.release()
    }

    override fun removeItem(removeData: AwemeState) {

    }

}
