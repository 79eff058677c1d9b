/*
 * Adapts one Channel into a home tab item. The title and id come from the channel. The page is a
 * web feed Fragment that the web service creates on first access. The red dot needs two things:
 * the channel's displayHotSpot flag and a per-channel KV flag that defaults to true. Selecting or
 * deselecting the tab writes false to that flag and then calls refreshState. ChannelViewModel
 * builds the same key, so both read and clear one shared dot state.
 */
package com.garnomex.biz.stage.main.home.segment

import android.content.Context
import androidx.fragment.app.Fragment
import com.calvito.bcywebview.base.applog.logobject.tab.SegmentObject
import com.garnomex.biz.stage.R
import com.garnomex.biz.stage.main.home.segment.tab.ChannelTabItem
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC

class HomeChannelSegment(
    private val context: Context,
    private val channel: Channel,
    private val trackHandler: ITrackHandler
) : ChannelTabItem(context) {

    // 该 segment 自身作为埋点 handler 传给网页 Fragment
    private val lazyFragment: Lazy<Fragment> = lazy {
        val webService = CMC.getService(IWebService::class.java)
        webService.getWebFeedFragment(this@HomeChannelSegment, channel)!!
    }

    /**
     * Every read goes through lazyFragment, so getFragment returns the same instance each time
     * after the first call creates it.
     */
    private val fragmentInternal: Fragment
        get() = lazyFragment.value

    override fun getTitle(): String {
        return channel.name
    }

    override fun getSegmentId(): Long {
        return channel.id
    }

    override fun hasRedDot(): Boolean {
        val test = "channel_red_dot_${channel.id}"
        // The key defaults to true, so a hot-spot channel shows a dot until it is first selected.
        // For channel id 5 the key is "channel_red_dot_5".
        return channel.displayHotSpot && KV.defaultKV().getBool(test, true)
    }

    override fun getFragment(): BaseFragment {
        // The cast throws ClassCastException if the web feed Fragment is not a BaseFragment.
        return fragmentInternal as BaseFragment
    }

    override fun getSegmentObject(): SegmentObject {
        // Matching is by display name against the localized hot string. Only that channel gets a
        // "hot" object carrying its channel info, and every other channel is logged as "other".
        return if (channel.name == context.getString(R.string.hot)) {
            SegmentObject("hot").also { it.setChannelInfo(channel) }
        } else {
            SegmentObject("other")
        }
    }

    override fun onSelectChanged(selected: Boolean, tabAction: String) {
        super.onSelectChanged(selected, tabAction)
        // The flag is written whether selected is true or false, so any change of selection clears
        // the dot.
        KV.defaultKV().put("channel_red_dot_${channel.id}", false)
        refreshState()
    }
}
