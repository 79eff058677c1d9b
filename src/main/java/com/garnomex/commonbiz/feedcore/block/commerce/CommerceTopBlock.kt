/*
 * Shows the header row of a commerce feed item, made of an avatar, a title and a dislike icon, and
 * maps a tap on each to a feed action. createView inflates the layout, onViewCreated binds the
 * three views, and renderProps fills them and attaches one listener per view, each holding the
 * block and the props of that render. Taps on the title and the avatar emit ITEM_CLICK with refer
 * "name" or "photo" and, for type "app", also send a realtime_click ad log; the dislike icon emits
 * DISLIKE. Each method and custom setter runs its body only when PatchProxy.proxy does not report
 * isSupported.
 */
package com.garnomex.commonbiz.feedcore.block.commerce

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.service.commerce.ICommerceService
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class CommerceTopBlock : Block<CommerceTopBlock.CommerceTopProps>() {
    class CommerceTopProps {
        /**
         * Only the exact value "app" adds has_v3 and the ad log in the click handlers; any other
         * value, including the empty default, emits just ITEM_CLICK.
         */
        var type: String = ""
            set(value) {
                if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 18817).isSupported) {
                    return
                }
                field = value
            }
        var avatarUrl: String = ""
            set(value) {
                if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 18818).isSupported) {
                    return
                }
                field = value
            }
        var title: String = ""
            set(value) {
                if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 18819).isSupported) {
                    return
                }
                field = value
            }
        /**
         * adId and logExtra have no custom setters and go to sendAdLogV3 as they are, null
         * included.
         */
        var adId: Long? = null
        var logExtra: String? = null

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * All three views are bound in onViewCreated and must be bound before renderProps reads them,
     * or the lateinit access throws.
     */
    private lateinit var avatar: AvatarView
    private lateinit var title: TextView
    private lateinit var dislikeIcon: View

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        val result = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 18822)
        if (result.isSupported) {
            return result.result as View
        }
        return inflater.inflate(R.layout.feedcore_commerce_top_block, parent, false)
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, 18820).isSupported) {
            return
        }
        super.onViewCreated(view)
        avatar = view.findViewById(R.id.commerce_top_avatar)
        title = view.findViewById(R.id.commerce_top_title)
        dislikeIcon = view.findViewById(R.id.commerce_top_dislike)
    }

    override fun renderProps(props: CommerceTopProps) {
        if (PatchProxy.proxy(arrayOf(props), this, changeQuickRedirect, false, 18824).isSupported) {
            return
        }
        // The listeners below are created again on every render, so the props they hold are those
        // of the most recent renderProps call.
        avatar.setAvatarUrl(props.avatarUrl)
        title.text = props.title
        dislikeIcon.setOnClickListener {
            onDislikeClick(this,it)
        }
        avatar.setOnClickListener{
            onAvatarClick(props,this,it)
        }
        title.setOnClickListener{
            onTitleClick(this,props,it)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private fun onTitleClick(
            block: CommerceTopBlock,
            props: CommerceTopProps,
            view: View,

            ) {

            if (PatchProxy.proxy(arrayOf(block,props, view), null, changeQuickRedirect, true, 18823).isSupported) {
                return
            }
            // The same refer value goes into the action params and the ad log labels, so both
            // events name the tapped element the same way.
            val params = JSONObject().apply {
                put("refer", "name")
            }
            // has_v3 depends only on type, so it is still set when the ad log below is skipped for
            // a null context.
            if (props.type == "app") {
                params.put("has_v3", 1)
            }
            block.emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.ITEM_CLICK, params))
            // App ads additionally report a v3 click event
            if (props.type == "app") {
                // Without a context no ad log is sent, while ITEM_CLICK has already been emitted
                // above.
                block.context?.let {
                    val labels = JSONObject().apply {
                        put("refer", "name")
                    }
                    CMC.getService(ICommerceService::class.java).sendAdLogV3(
                        it, "feed_ad", "realtime_click", props.adId,
                        props.logExtra, labels
                    )
                }
            }
        }

        private fun onAvatarClick(props: CommerceTopProps, block:CommerceTopBlock, view: View) {
            if (PatchProxy.proxy(arrayOf(props,block, view), null, changeQuickRedirect, true, 18825).isSupported) {
                return
            }

            // Unlike onTitleClick, this sends the ad log before emitting ITEM_CLICK, so for an app
            // ad the log call comes first.
            if (props.type == "app") {
                block.context?.let {
                    val labels = JSONObject().apply {
                        put("refer", "photo")
                    }
                    CMC.getService(ICommerceService::class.java).sendAdLogV3(
                        it, "feed_ad", "realtime_click", props.adId,
                        props.logExtra, labels
                    )
                }
            }
            val params = JSONObject().apply {
                put("refer", "photo")
            }
            // As with the title, has_v3 is set for type "app" even when the log above was skipped
            // because block.context was null.
            if (props.type == "app") {
                params.put("has_v3", 1)
            }
            block.emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.ITEM_CLICK, params))
        }

        private fun onDislikeClick(block:CommerceTopBlock,view:View) {
            if (PatchProxy.proxy(arrayOf(block,view), null, changeQuickRedirect, true, 18821).isSupported) {
                return
            }
            // DISLIKE carries no params and does not read props, so the dislike listener holds
            // only the block.
            block.emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.DISLIKE))
        }
    }
}
