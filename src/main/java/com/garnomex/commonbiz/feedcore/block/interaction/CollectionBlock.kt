/*
 * Renders a feed row linking to a collection. The layout is inflated asynchronously, and
 * onViewCreated registers the container for clicks. renderProps either hides the container or
 * shows a formatted title, saving the collection id and uid for later. A single click on the
 * container then uses those saved values to set the entrance and route to the collection detail
 * screen, so a click only navigates after a render has shown the row.
 */
package com.garnomex.commonbiz.feedcore.block.interaction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock
import com.garnomex.commonbiz.service.main.service.IMainRouterService
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CollectionBlock : PaddingBlock<CollectionBlock.CollectionBlockProps>() {

    /**
     * Set only by a render that shows the row. It stays null until then, which turns clicks into
     * no-ops.
     */
    private var collectionId: String? = null

    /**
     * Starts as "0". Like collectionId, it keeps its previous value when a later render hides the
     * row.
     */
    private var uid: String = "0";

    private lateinit var layout: ConstraintLayout

    private lateinit var title: TextView
    override fun inflate(
        inflater: LayoutInflater,
        asyncLayoutInflater: AsyncLayoutInflater,
        parent: ViewGroup
    ) {
        // When PatchProxy reports the call as supported, the body is skipped; the same check opens
        // every method in this file.
        if (PatchProxy.proxy(
                arrayOf(inflater, asyncLayoutInflater, parent),
                this,
                patchRedirect,
                false,
                18843
            ).isSupported
        ) {
            return
        }
        // Passing this block as the listener means it receives the inflated view once asynchronous
        // inflation finishes.
        asyncLayoutInflater.inflate(R.layout.collection_block_layout, parent, this);
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 18842).isSupported) {
            return
        }
        super.onViewCreated(view)
        layout = view.findViewById(R.id.layout)
        title = view.findViewById(R.id.title)
        // Only the container is registered, so it is the view onSingleClick compares against.
        bindClickListeners(layout)
    }

    override fun renderProps(props: CollectionBlockProps) {
        if (PatchProxy.proxy(arrayOf(props), this, patchRedirect, false, 18844).isSupported) {
            return
        }
        // A missing id or a missing title alone hides the whole row; for example, id "42" with
        // title "" stays hidden.
        if ((props.collectionId.isNullOrEmpty() || props.title.isNullOrEmpty())) {
            layout.visibility = View.GONE;
        } else {
            layout.visibility = View.VISIBLE;
            collectionId = props.collectionId
            uid = props.uid
            // The title fills the feed_collection_title format string; the !! throws if getString2
            // returns null.
            val content = String.format(getString2(R.string.feed_collection_title)!!, props.title)
            title.setText(content);
        }
    }

    override fun onSingleClick(v: View) {
        if (PatchProxy.proxy(arrayOf(v), this, patchRedirect, false, 18845).isSupported) {
            return
        }
        if (v == layout) {
            // A null id means no render has shown the row yet, so the click does nothing.
            collectionId?.let {
                // The entrance is recorded before routing, so the detail screen is opened with it
                // already set.
                EntranceManager.getInstance().setEntrance("card_content", this)
                CMC.getService(IMainRouterService::class.java)
                    .gotoCollectionDetail(context, it, uid)
            }
        } else {
            // Clicks on any other view fall back to PaddingBlock's handling.
            super.onSingleClick(v)
        }
    }

    override fun getDefaultPaddingTop(): Int {
        return 12;
    }

    class CollectionBlockProps {
        var collectionId: String? = null
        var title: String? = null
        var uid: String = "0"
            set(value) {
                if (PatchProxy.proxy(
                        arrayOf(value),
                        this,
                        patchRedirect,
                        false,
                        18841
                    ).isSupported
                ) {
                    return
                }
                // The value is stored only when the proxy has not handled the assignment.
                field = value
            }

        companion object {
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
        }
    }


    companion object {
        /**
         * Shared by all instances and passed to every PatchProxy.proxy call in this class.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

}
