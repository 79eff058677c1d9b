/*
 * Holds the home channel list, the per-tab red-dot state and the selected index as state flows,
 * exposed read-only. loadChannels reads the list from the channel service, puts a synthetic
 * channel with id 0 in front, records the service version, and publishes the list only when its
 * ids differ from the current one. The view model registers on the default EventBus when
 * constructed and unregisters in onCleared. A FeedMarker event triggers a reload only when the
 * service reports a newer version. loadChannels never rebuilds tabs itself; updateTabs runs from
 * clearRedDot or from callers.
 */
package com.garnomex.biz.stage.main.homenew.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.garnomex.biz.stage.main.homenew.model.MainChannelTab
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.service.feed.event.FeedMarker
import com.garnomex.commonbiz.service.feed.service.IChannelService
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.cmc.CMC
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChannelViewModel : ViewModel() {

    companion object {
        private const val KEY_NO_RECOMMEND = "kv_key_mode_no_recommend"
    }

    // channel list version
    private var channelVersion = 0L

    // 通道 TAB 数据表
    private val mutableTabs = MutableStateFlow<List<MainChannelTab>>(emptyList())
    /**
     * The StateFlow is exposed as a plain Flow, so outside code can collect it but cannot assign
     * to it.
     */
    val tabs = mutableTabs as Flow<List<MainChannelTab>>
    private val mutableChannels = MutableStateFlow<List<Channel>>(emptyList())

    // 通道列表
    val channels = mutableChannels as Flow<List<Channel>>
    /**
     * trackEnterSegment falls back to this value when it is given no index.
     */
    private val mutableSelectedIndex = MutableStateFlow(0)

    // 选中下标
    val selectedIndex = mutableSelectedIndex as Flow<Int>

    init {
        // 更新通道数据
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * onChannelEvent compares against this value. Setting it higher suppresses reloads until the
     * service version passes it.
     */
    fun setChannelVersion(version: Long) {
        this.channelVersion = version
    }

    fun getChannelVersion2(): Long {
        return channelVersion
    }

    /**
     * 加载通道列表
     */
    fun loadChannels() {
        // 关闭推荐模式时首个通道显示“全部”，否则显示“推荐”
        val channelList = mutableListOf<Channel>()
        // If the service is missing, the list stays empty and the version is kept. An empty list
        // then replaces any non-empty current list.
        CMC.getService(IChannelService::class.java)?.let { service ->
            channelList.addAll(service.getChannelList() ?: emptyList())
            // Inserting at index 0 moves every service channel one position later, so tab
            // positions equal service index plus one.
            channelList.add(
                0,
                Channel(
                    0L,
                    if (KV.defaultKV().getBool(KEY_NO_RECOMMEND)) "全部" else "推荐",
                    0
                )
            )
            channelVersion = service.getChannelVersion()
        }
        // Only ids are compared. A list that renames a channel but keeps [0,3,7] is not published,
        // while [0,7,3] is.
        if (isChannelListChanged(channelList, mutableChannels.value)) {
            mutableChannels.value = channelList
        }
    }

    // 防抖动，当通道没有变化的时候，不需要用户去 set 通道的数据
    private fun isChannelListChanged(
        newList: List<Channel>,
        oldList: List<Channel>
    ): Boolean {
        if (newList.size != oldList.size) return true
        else {
            newList.forEachIndexed { index, channel ->
                if (channel.id != oldList[index].id) {
                    return true
                }
            }
            return false
        }
    }

    fun clearRedDot(position: Int) {
        // An out-of-range position does nothing: no KV write and no tab rebuild.
        if (position >= 0 && position < mutableChannels.value.size) {
            val test = "channel_red_dot_${mutableChannels.value[position].id}"
            KV.defaultKV().put(test, false)
            updateTabs()
        }
    }

    fun updateTabs() {
        val list = mutableListOf<MainChannelTab>()
        mutableChannels.value.forEach { channel ->
            val key = "channel_red_dot_${channel.id}"
            // Uses the same key and default as HomeChannelSegment.hasRedDot. Each tab's index
            // matches its channel's index.
            val showDot = channel.displayHotSpot && KV.defaultKV().getBool(key, true)
            list.add(MainChannelTab(showDot))
        }
        mutableTabs.value = list
    }

    /**
     * Returns the last channel matching either the id or the name, or -1 if none match. For
     * example, id 0 finds the prepended channel only if no later channel has the same name.
     */
    fun findChannelIndex(id: Long, name: String?): Int {
        return mutableChannels
            .value
            .indexOfLast { channel -> channel.id == id || channel.name == name }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChannelEvent(event: FeedMarker) {
        // With a stored version of 4, a service version of 4 is ignored. A version of 5 reloads,
        // and loadChannels then stores 5.
        if (CMC.getService(IChannelService::class.java).getChannelVersion() <= channelVersion) return
        loadChannels()
    }

    override fun onCleared() {
        super.onCleared()
        // Unregistering removes this view model from EventBus's subscribers, so events stop
        // reaching it once it is cleared.
        EventBus.getDefault().unregister(this)
    }

    fun trackEnterSegment(
        trackHandler: ITrackHandler,
        actionType: String,
        integer: Int? = null
    ) {
        // An explicit index takes priority over the selected index.
        val safeIndex = integer ?: mutableSelectedIndex.value
        Event.create("enter_segment").apply {
            addParams("action_type", actionType)
            // When safeGet yields no channel, the id falls back to 0L and the name parameters
            // become null.
            addParams("channel_id", mutableChannels.value.safeGet(safeIndex)?.id ?: 0L)
            addParams("channel_name", mutableChannels.value.safeGet(safeIndex)?.name)
            addParams("branch_page", mutableChannels.value.safeGet(safeIndex)?.name)
        }.let { event ->
            EventLogger.log(trackHandler, event)
        }
    }

    fun trackChannelTitleImpression(trackHandler: ITrackHandler, position: Int) {
        Event.create("channel_title_impression")
            .addParams("channel_id", mutableChannels.value.safeGet(position)?.id ?: 0L)
            .addParams("channel_name", mutableChannels.value.safeGet(position)?.name)
            .let { event ->
                EventLogger.log(trackHandler, event)
            }
    }

    fun bindBranchPage(position: Int, info: PageInfo?) {
        // Does nothing when info is null.
        info?.setBranchPage(mutableChannels.value.safeGet(position)?.name)
    }

    fun openChannelManager(context: Context, position: Int) {
        // Sends an ArrayList copy of the current channels. Nothing happens when the service is
        // missing.
        CMC.getService(IChannelService::class.java)?.goManageChannelWithPosition(
            context,
            position,
            ArrayList(mutableChannels.value)
        )
    }
}
