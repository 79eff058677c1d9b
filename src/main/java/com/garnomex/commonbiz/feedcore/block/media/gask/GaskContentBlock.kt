/*
 * Shows the body of a question card: a title, optional content text, the first image, and a "+N"
 * count when there are several images. The whole block view can be tapped. The layout is inflated
 * asynchronously, with the block as the finish listener. onViewCreated caches the views and makes
 * the root view emit GASK_CONTENT_CLICK when tapped. renderProps then fills the views from Props.
 * Each method first offers the call to the patch redirect and returns early when the redirect
 * handles it.
 */
package com.garnomex.commonbiz.feedcore.block.media.gask

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.Multi
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class GaskContentBlock : Block<GaskContentBlock.Props>() {

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        /**
         * A tap anywhere on the block only emits the action. The receiver of the block's actions
         * decides what to open.
         */
        @JvmStatic
        private fun onBlockClick(block: GaskContentBlock, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(block, view),
                    null,
                    patchRedirect,
                    true,
                    18953
                ).isSupported
            ) {
                return
            }
            block.emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.GASK_CONTENT_CLICK))
        }
    }

    /**
     * These views are null until onViewCreated runs, and renderProps reaches them only through
     * safe calls.
     */
    private var titleView: TextView? = null
    private var contentTextView: TextView? = null
    private var morePicNumView: TextView? = null
    private var imageView: BcyImageView? = null

    class Props {
        var title: String? = null
        var content: String? = null
        var images: List<Multi>? = null
    }

    override fun inflate(
        inflater: LayoutInflater,
        asyncLayoutInflater: AsyncLayoutInflater,
        parent: ViewGroup
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any>(
                    inflater,
                    asyncLayoutInflater,
                    parent
                ), this, patchRedirect, false, 18951
            ).isSupported
        ) {
            return
        }
        asyncLayoutInflater.inflate(
            R.layout.feedcore_layout_gask_content,
            parent,
            this as AsyncLayoutInflater.OnInflateFinishedListener
        )
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(view), this, patchRedirect, false, 18950).isSupported) {
            return
        }
        super.onViewCreated(view)
        titleView = view.findViewById(R.id.tv_feed_gask_title)
        contentTextView = view.findViewById(R.id.tv_feed_gask_content)
        imageView = view.findViewById(R.id.iv_feed_gask_image)
        morePicNumView = view.findViewById(R.id.feed_gask_more_pic_num)
        // The click listener is set once on the root view here, not on every render, so it covers
        // the title, text and image areas alike.
        view.setOnClickListener(View.OnClickListener { onBlockClick(this@GaskContentBlock, it) })
    }


    override fun renderProps(props: Props) {
        if (PatchProxy.proxy(arrayOf<Any>(props), this, patchRedirect, false, 18952).isSupported) {
            return
        }
        // The title is set even when it is null, which leaves the view empty but still visible,
        // unlike the content view below it.
        titleView?.text = props.title
        if (TextUtils.isEmpty(props.content)) {
            contentTextView?.visibility = View.GONE
        } else {
            contentTextView?.visibility = View.VISIBLE
            contentTextView?.text = props.content
        }
        // Only the first image's path is loaded, even when the list holds several images.
        if (CollectionUtils.notEmpty(props.images)) {
            props.images?.get(0)?.let {
                XImageLoader.getInstance().displayImage(it.path, imageView)
            }
            imageView?.visibility = View.VISIBLE
        } else {
            imageView?.visibility = View.GONE
        }

        // The count is the total number of images, including the one shown. For example, 3 images
        // give "+3", while 1 image or a null list (which counts as 0) hides the label.
        val num = props.images?.size ?: 0
        if (num > 1) {
            morePicNumView?.text = "+$num"
            morePicNumView?.visibility = View.VISIBLE
        } else {
            morePicNumView?.visibility = View.GONE
        }
    }
}
