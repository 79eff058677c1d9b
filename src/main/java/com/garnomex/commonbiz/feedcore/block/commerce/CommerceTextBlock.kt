/*
 * Shows a commerce feed item's title as one text row and turns a tap on the block's content view
 * into a feed click. createView inflates the layout, onViewCreated finds the text view, and
 * renderProps fills it and sets a click listener that holds the props it was given. That listener
 * calls onTitleClick, which emits an ITEM_CLICK action and, for type "app", also sends a
 * realtime_click ad log. Every method and custom setter first passes its arguments to
 * PatchProxy.proxy and skips its own body when the result reports isSupported.
 */
package com.garnomex.commonbiz.feedcore.block.commerce

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.service.commerce.ICommerceService
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class CommerceTextBlock : Block<CommerceTextBlock.CommerceTextProps>() {
    class CommerceTextProps {
        /**
         * onTitleClick compares this with "app"; any other value, including the empty default,
         * gets only the ITEM_CLICK action.
         */
        var type: String = ""
            set(value) {
                if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 18811).isSupported) {
                    return
                }
                field = value
            }
        var title: String = ""
            set(value) {
                if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 18812).isSupported) {
                    return
                }
                field = value
            }
        var adId: Long? = null
        var logExtra: String? = null

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Bound in onViewCreated; calling renderProps before that throws on the uninitialized lateinit
     * property.
     */
    private lateinit var contentText: TextView

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        val result = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 18815)
        if (result.isSupported) {
            // When the proxy handles the call, its result is cast to View and returned instead of
            // inflating the layout.
            return result.result as View
        }
        return inflater.inflate(R.layout.feedcore_commerce_text_block, parent, false)
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, 18814).isSupported) {
            return
        }
        super.onViewCreated(view)
        contentText = view.findViewById(R.id.commerce_text)
    }

    override fun renderProps(props: CommerceTextProps) {
        if (PatchProxy.proxy(arrayOf(props), this, changeQuickRedirect, false, 18816).isSupported) {
            return
        }
        contentText.text = props.title
        // contentView may be null, and then no listener is set; each render replaces the listener,
        // so a tap reports the props from the latest render.
        contentView?.setOnClickListener {
            onTitleClick(this,props, it)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private fun onTitleClick(
            block:CommerceTextBlock,
            props: CommerceTextProps,
            v: View,

            ) {
            if (PatchProxy.proxy(arrayOf(block,props, v), null, changeQuickRedirect, true, 18813).isSupported) {
                return
            }

            val params = JSONObject().apply {
                put("refer", "title")
            }
            if (props.type == "app") {
                // has_v3 is added under the same type check as the sendAdLogV3 call below, but it
                // stays set even when that log is skipped because block.context is null.
                params.put("has_v3", 1)
            }
            block.emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.ITEM_CLICK, params))
            // App ads additionally report a v3 click event
            if (props.type == "app") {
                block.context?.let {
                    val labels = JSONObject().apply {
                        put("refer", "title")
                    }
                    CMC.getService(ICommerceService::class.java).sendAdLogV3(
                        it, "feed_ad", "realtime_click", props.adId,
                        props.logExtra, labels
                    )
                }
            }

        }
    }
}
