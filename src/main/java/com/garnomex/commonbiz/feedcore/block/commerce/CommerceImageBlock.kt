/*
 * Renders a feed ad's cover image, with a duration badge and, for videos, a play icon, and turns a
 * tap on the whole block into a COMMERCE_CLICK action. Views are looked up once in onViewCreated
 * and reused by each renderProps call, which also replaces the click listener with one bound to
 * the current props. For "app" ads the tap also sends a realtime_click log through
 * ICommerceService after the action is emitted.
 */
package com.garnomex.commonbiz.feedcore.block.commerce

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.service.commerce.ICommerceService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.formatter.NumberFormatter
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.facebook.drawee.drawable.ScalingUtils
import org.json.JSONObject

class CommerceImageBlock : Block<CommerceImageBlock.ImageProps>() {

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.feedcore_commerce_image_block, parent, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        coverImage = view.findViewById(R.id.iv_feed_cover)
        durationText = view.findViewById(R.id.commerce_video_time)
        videoIcon = view.findViewById(R.id.iv_feed_cover_play)
    }

    override fun renderProps(props: ImageProps) {
        val options = CommonImageOptions()
        // isFit shows the whole image inside the view; otherwise the image is cropped to fill the
        // cover.
        options.scaleType =
           if(props.isFit){ ScalingUtils.ScaleType.FIT_CENTER }else{ ScalingUtils.ScaleType.CENTER_CROP}
        XImageLoader.getInstance().displayImage(props.imageUrl, coverImage,options)
        // duration is in milliseconds and integer-divided to seconds. For example, 59999 gives 59
        // and uses sec2Min, and 3600000 gives 3600 and uses sec2Hour. Anything under 1000 or
        // negative gives 0 or less and hides the badge.
        val time = props.duration / 1000

        val showTime = time.toString()
        if (time > 0) {
            if (time >= 3600) {
                durationText.text = NumberFormatter.sec2Hour(showTime)
            } else {
                durationText.text = NumberFormatter.sec2Min(showTime)
            }
            durationText.visibility = View.VISIBLE
        } else {
            durationText.visibility = View.GONE
        }

        // The listener is set only when contentView exists, and each render replaces it so that it
        // uses the current props.
        contentView?.setOnClickListener {
            onCoverClick(this, props, it)
        }
        videoIcon.visibility = if (props.isVideo) View.VISIBLE else View.GONE
    }

    /**
     * action is only compared with "app"; any other value still emits the click but skips has_v3
     * and the extra log.
     */
    class ImageProps {
        var action: String = ""
        var imageUrl: String = ""
        var duration: Int = 0
        var isVideo: Boolean = false
        var isFit: Boolean = false
        var adId: Long? = null
        var logExtra: String? = null
    }

    private lateinit var coverImage: BcyImageView
    private lateinit var durationText: TextView
    private lateinit var videoIcon: View

    companion object {

        private fun onCoverClick(
            block: CommerceImageBlock,
            props: ImageProps,
            it: View
        ) {
            val extraJson = JSONObject()
            // refer tells video taps from image taps; has_v3=1 is added only for "app".
            extraJson.put("refer", if (props.isVideo) "video" else "image")
            if (props.action == "app") {
                extraJson.put("has_v3", 1)
            }
            block.emitAction(
                Action.obtain(
                    FeedActionTypes.FeedListActionTypes.COMMERCE_CLICK,
                    extraJson
                )
            )
            // The V3 log gets its own JSON holding only refer, without has_v3, and is skipped when
            // the block has no context.
            if (props.action == "app") {
                val context = block.context
                context?.apply {
                    val commerceService = CMC.getService(ICommerceService::class.java)
                    val extraV3Json = JSONObject()
                    extraV3Json.put("refer", if (props.isVideo) "video" else "image")
                    commerceService.sendAdLogV3(
                        this,
                        "feed_ad",
                        "realtime_click",
                        props.adId,
                        props.logExtra,
                        extraV3Json
                    )
                }
            }
        }
    }
}
