/*
 * Shows a collection title in a staggered feed card and opens that collection's detail page when
 * the container is tapped. createView inflates the layout synchronously, and onViewCreated looks
 * up the title and the container. Every renderProps call resets the padding, the title and the
 * container's click listener from the new props, so a click always acts on the most recent props.
 */
package com.garnomex.commonbiz.feedcore.block.interaction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.main.service.IMainRouterService
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.block.Block
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class StaggeredCollectionBlock : Block<StaggeredCollectionBlock.StaggeredCollectionProps>() {

    private lateinit var tvCollectionTitle: TextView
    private lateinit var collectionContainer: ConstraintLayout

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        val result = PatchProxy.proxy(
            arrayOf(inflater, parent),
            this,
            patchRedirect,
            false,
            18867,
        )
        // When the proxy handles the call, its result must be a View; the cast throws otherwise.
        if (result.isSupported) {
            return result.result as View
        }
        // With attachToRoot set to false, adding the view to the parent is left to the caller.
        return inflater.inflate(R.layout.feedcore_staggered_collection_block_layout, parent, false)

    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 18866).isSupported) {
            return
        }
        super.onViewCreated(view)
        tvCollectionTitle = view.findViewById(R.id.tv_collection_title)
        collectionContainer = view.findViewById(R.id.staggered_collection_container)
    }

    override fun renderProps(props: StaggeredCollectionProps) {
        if (PatchProxy.proxy(arrayOf(props), this, patchRedirect, false, 18869).isSupported) {
            return
        }

        // The sides take the padding from props and the bottom is 0. The top is 6dp converted to
        // pixels and rounded; for example, density 3 gives 6*3+0.5=18.5, which toInt truncates to
        // 18.
        contentView?.setPadding(
            props.horizontalPadding,
            (App.context().resources.displayMetrics.density * 6 + 0.5f).toInt(),
            props.horizontalPadding,
            0
        )

        // A null collection sets the text to null, clearing any earlier title.
        tvCollectionTitle.text = props.collection?.title

        // Setting the listener again replaces the previous one, so the props it captures are those
        // of this render.
        collectionContainer.setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf(this, props, view), null, patchRedirect, true, 18868).isSupported) {
                return@setOnClickListener
            }
            // The click does nothing without a context or a collection id. A missing user only
            // means a null uid is passed to the router.
            val ctx = context ?: return@setOnClickListener
            val collectionId = props.collection?.id ?: return@setOnClickListener
            val uid = props.collection?.user?.uid
            EntranceManager.getInstance().setEntrance("card_content", this)
            CMC.getService(IMainRouterService::class.java).gotoCollectionDetail(ctx, collectionId, uid)
        }
    }

    class StaggeredCollectionProps {
        var collection: Feed.Collection? = null
        var horizontalPadding: Int = 0
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
