/*
 * Renders a video cover image and reports its loading progress as list actions. Props choose the
 * view's aspect ratio and URL, and the image loads through XImageLoader with options built lazily
 * and shared across renders. Listeners on the resulting Fresco controller emit IMAGE_LOAD_END when
 * loading ends in success or failure, and IMAGE_NETWORK_FETCH when the network fetch stage starts.
 * onViewCreated must run before renderProps, since it binds the image view.
 */
package com.garnomex.commonbiz.feedcore.block.media.video

import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CacheKeyProvider
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.track.entity.LogParams
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.listener.BaseRequestListener

class VideoCoverBlock : Block<VideoCoverBlock.CoverProps>() {

    class CoverProps {
        var url: String? = null
        var aspectRatio: Float = 0f
        var isSquare: Boolean = false
    }

    /**
     * Built once per block on first use; white color resources fill the view while loading and on
     * failure.
     */
    private val options by lazy {
        CommonImageOptions().apply {
            setImageOnFail(R.color.D_White)
            setImageOnLoading(R.color.D_White)
            callerContext = object: CacheKeyProvider {
                override val cacheKey: String? get() = null
                // Prefers a LogParams stored in the block's extras under extra_log_params, falling
                // back to LogParams.get() when the entry is missing or of another type.
                override val logParams: LogParams get() {
                    val params = extras.get("extra_log_params")
                    return if (params is LogParams) {
                        params
                    } else {
                        LogParams.get()
                    }
                }
            }
        }
    }

    private val holder: CommonImageOptions
        get() = options

    private lateinit var ivVideoCover: BcyImageView

    override fun createView(inflater: LayoutInflater, group: ViewGroup): View {
        return inflater.inflate(R.layout.feedcore_staggered_video_cover_block_layout, group, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        ivVideoCover = view.findViewById(R.id.iv_video_cover)
    }

    override fun renderProps(props: CoverProps) {
        ivVideoCover.setAspectRatio(
            when {
                props.aspectRatio > 0f -> props.aspectRatio
                props.isSquare -> SQUARE_ASPECT_RATIO
                else -> DEFAULT_ASPECT_RATIO
            }
        )
        XImageLoader.getInstance().displayImage(props.url, ivVideoCover, holder)

        // The cast yields null for any other controller type, and then neither listener is
        // attached, so no load events are emitted.
        val controller = ivVideoCover.controller as? PipelineDraweeController
        controller?.addControllerListener(object : BaseControllerListener<ImageInfo?>() {
            override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                onImageSet(id, imageInfo, animatable)
            }

            fun onImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                onCoverEvent(this@VideoCoverBlock, Action.obtain(FeedActionTypes.ItemActionTypes.IMAGE_LOAD_END))
            }

            override fun onFailure(id: String, throwable: Throwable) {
                super.onFailure(id, throwable)
                // Failure emits the same IMAGE_LOAD_END as success, so receivers get one end
                // signal either way.
                onCoverEvent(this@VideoCoverBlock, Action.obtain(FeedActionTypes.ItemActionTypes.IMAGE_LOAD_END))
            }
        })
        controller?.addRequestListener(object : BaseRequestListener() {
            override fun onProducerStart(requestId: String, producerName: String) {
                super.onProducerStart(requestId, producerName)
                // Fresco gives this name to the producer that fetches from the network, so the
                // event fires when the request goes to the network rather than being served from a
                // cache.
                if ("NetworkFetchProducer" == producerName) {
                    onCoverEvent(this@VideoCoverBlock, Action.obtain(FeedActionTypes.ItemActionTypes.IMAGE_NETWORK_FETCH))
                }
            }
        })
    }

    companion object {
        private const val SQUARE_ASPECT_RATIO = 1f
        private const val DEFAULT_ASPECT_RATIO = 1.33f

        private fun onCoverEvent(block: VideoCoverBlock, action: Action) {
            block.emitAction(action)
        }
    }
}
