/*
 * Shows one feed image at a fixed aspect ratio and emits item actions as it loads. Unlike the grid
 * blocks, it inflates synchronously and binds no clicks. renderProps sets the ratio and starts the
 * load through XImageLoader with shared options. It then attaches listeners to the view's Fresco
 * controller, which emit IMAGE_LOAD_END when loading finishes or fails, and IMAGE_NETWORK_FETCH
 * when a network fetch starts.
 */
package com.garnomex.commonbiz.feedcore.block.media.image

import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.listener.BaseRequestListener

class StaggeredImageBlock : Block<StaggeredImageBlock.StaggeredImageProps>() {

    private lateinit var staggeredImage: BcyImageView

    /**
     * Built once on first use and reused on every render. The placeholder and failure images are
     * both the white color.
     */
    private val holder: CommonImageOptions by lazy {
        CommonImageOptions().apply {
            this.setImageOnFail(R.color.D_White)
            this.setImageOnLoading(R.color.D_White)
            // Gives the loader a link back to this block so logging parameters come from its
            // extras.
            this.callerContext = StaggeredImageCallerContext(this@StaggeredImageBlock)
        }
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {

        return inflater.inflate(R.layout.feedcore_staggered_image_block_layout, parent, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        staggeredImage = view.findViewById(R.id.iv_staggered_image)
    }

    override fun renderProps(props: StaggeredImageProps) {
        // A ratio of zero or below falls back to square; for example, 0.75 is kept, while the
        // default 0f becomes 1f.
        if (props.aspectRatio > 0f) {
            staggeredImage.aspectRatio = props.aspectRatio
        } else {
            staggeredImage.aspectRatio = 1f
        }
        XImageLoader.getInstance().displayImage(props.url, staggeredImage, holder)

        (staggeredImage.controller as? PipelineDraweeController)?.apply {
            // Success and failure both emit IMAGE_LOAD_END.
            addControllerListener(object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, anim: Animatable?) {
                    emitAction(Action.obtain(FeedActionTypes.ItemActionTypes.IMAGE_LOAD_END))
                }

                override fun onFailure(id: String?, throwable: Throwable?) {
                    super.onFailure(id, throwable)
                    emitAction(Action.obtain(FeedActionTypes.ItemActionTypes.IMAGE_LOAD_END))
                }
            })
            addRequestListener(object : BaseRequestListener() {
                override fun onProducerStart(requestId: String?, producerName: String?) {
                    super.onProducerStart(requestId, producerName)
                    // Only the network producer emits an action; other producers, such as cache
                    // lookups, emit nothing.
                    if (producerName == "NetworkFetchProducer") {
                        emitAction(Action.obtain(FeedActionTypes.ItemActionTypes.IMAGE_NETWORK_FETCH))
                    }
                }
            })
        }
    }

    class StaggeredImageProps {
        var url: String? = null
        var aspectRatio: Float = 0f
    }
}
