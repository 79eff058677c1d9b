/*
 * Shows a video card's cover in a feed list: the cover image, an optional blurred copy behind it,
 * the formatted duration and the play/danmaku count, and it turns a tap into a VIDEO_COVER_CLICK
 * action. The layout is inflated asynchronously with this block as the callback, onViewCreated
 * looks up the child views, and renderProps fills them from VideoProps. The duration and count
 * helpers return early if their views are missing. applyStyle picks the cover's corner rounding
 * from the left padding, and proceed writes the video id onto outgoing detail navigation. Most
 * methods first call PatchProxy.proxy and return at once when it reports isSupported.
 */
package com.garnomex.commonbiz.feedcore.block.media.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedMarker
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.video.settings.AutoEndPageConfig
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CacheKeyProvider
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.formatter.NumberFormatter
import com.garnomex.lib.base.track.entity.LogParams
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.action.Action
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams

open class VideoCoverBlock2 : PaddingBlock<VideoProps>(), FeedMarker {

    private var container: ViewGroup? = null
    private var playIcon: ImageView? = null
    private var coverImage: BcyImageView? = null
    private var backgroundImage: BcyImageView? = null
    private var playCountView: TextView? = null
    private var timeView: TextView? = null

    /**
     * One caller context is shared by both image option sets, so cover and blurred-background
     * loads report the same log params and cache key.
     */
    private val callerContext = CallerContext()
    private val coverOptions: CommonImageOptions = CommonImageOptions().apply {
        setCallerContext(callerContext)
    }
    private val blurOptions: CommonImageOptions = CommonImageOptions().apply {
        // A single blur pass at radius 50, used only for the background copy of the cover.
        setIterations(1)
        setBlurRadius(50)
        setCallerContext(callerContext)
    }
    /**
     * One shared rounding setup with 6dp corners and a 0.5dp gray border; applyStyle rewrites its
     * overlay color before assigning it, so the white set here is only a starting value.
     */
    private val roundingParams = RoundingParams
        .fromCornersRadius(UIUtils.dip2Px(App.context(), 6f).toFloat())
        .setBorderWidth(UIUtils.dip2Px(App.context(), 0.5f).toFloat())
        .setBorderColor(getColor2(R.color.D_CustomGray))
        .setOverlayColor(getColor2(R.color.D_White))

    companion object {
        // Static redirect passed to each PatchProxy.proxy call in this class; the nested
        // CallerContext keeps its own.
        @JvmStatic
        var changeRedirect: ChangeQuickRedirect? = null
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy<Any>(arrayOf<Any>(view), this, changeRedirect, false, 18995).isSupported)
            return
        super.onViewCreated(view)
        // The cast requires the inflated root to be a ViewGroup; any other root type throws here.
        container = view as ViewGroup
        playIcon = container!!.findViewById(R.id.iv_feed_cover_play)
        coverImage = container!!.findViewById(R.id.iv_feed_cover)
        backgroundImage = container!!.findViewById(R.id.iv_feed_cover_background)
        timeView = container!!.findViewById(R.id.item_video_time)
        playCountView = container!!.findViewById(R.id.item_video_play_count)
        bindClickListeners(container!!).forbidMultiClick()
    }

    override fun inflate(inflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater, parent: ViewGroup) {
        if (PatchProxy.proxy<Any>(arrayOf<Any>(inflater, asyncLayoutInflater, parent), this, changeRedirect, false, 18996).isSupported)
            return
        // Passes this block as the completion callback, so view lookup happens after inflation
        // finishes rather than inside this call.
        asyncLayoutInflater.inflate(R.layout.video_cover_block_layout, parent, this)
    }

    override fun renderProps(props: VideoProps) {
        if (PatchProxy.proxy<Any>(arrayOf<Any>(props), this, changeRedirect, false, 19000).isSupported)
            return
        bindCover(props)
        bindDuration(props.duration)
        bindPlayCount(props.viewCount, props.danmakuTotal)
    }

    override fun applyStyle(blockView: View) {
        if (PatchProxy.proxy<Any>(arrayOf<Any>(blockView), this, changeRedirect, false, 18998).isSupported)
            return
        super.applyStyle(blockView)

        // Background type 2 gets a gray overlay at the corners; every other type uses white.
        if (getBackgroundType() == 2)
            roundingParams.setOverlayColor(this.getColor2(R.color.D_CustomGray))
        else
            roundingParams.setOverlayColor(this.getColor2(R.color.D_White))
        // Rounding applies only when the effective left padding is positive; an unset padding
        // falls back to getDefaultPaddingLeft, which VideoPlayerBlock returns as 0, leaving square
        // corners there.
        val left = getPaddingLeft() ?: getDefaultPaddingLeft()
        if (left > 0) {
            coverImage?.hierarchy?.roundingParams =
                    roundingParams
        } else {
            coverImage?.hierarchy?.roundingParams = null
        }

    }

    private fun bindCover(props: VideoProps) {
        if (PatchProxy.proxy<Any>(arrayOf<Any>(props), this, changeRedirect, false, 19001).isSupported)
            return
        // For sizes that useBlurBackground accepts, the whole frame is fitted inside the view over
        // a blurred copy of the same cover; otherwise the background is hidden and the cover is
        // cropped to fill. The scale type must be set before the cover load below reads
        // coverOptions.
        coverOptions.scaleType = if (AutoEndPageConfig.useBlurBackground(props.width, props.height)) {
            backgroundImage?.apply { visibility = View.VISIBLE }?.run {
                XImageLoader.getInstance().displayImage(props.cover, this, blurOptions)
            }
            ScalingUtils.ScaleType.FIT_CENTER
        } else {
            backgroundImage?.apply { visibility = View.GONE }
            ScalingUtils.ScaleType.CENTER_CROP
        }

        XImageLoader.getInstance().displayImage(props.cover, coverImage, coverOptions)
    }

    private fun bindDuration(duration: String?) {
        if (PatchProxy.proxy<Any>(arrayOf<Any?>(duration), this, changeRedirect, false, 18993).isSupported)
            return
        if (timeView == null) return
        // A null, empty or non-numeric duration parses to 0 and hides the label, as does a
        // negative one.
        val second = try {
            Integer.parseInt(duration ?: "")
        } catch (e: Exception) {
            0
        }
        if (second > 0) {
            if (second >= 3_600) {
                timeView!!.text = NumberFormatter.sec2Hour(duration)
            } else {
                timeView!!.text = NumberFormatter.sec2Min(duration)
            }
            timeView!!.visibility = View.VISIBLE
        } else {
            timeView!!.visibility = View.GONE
        }
    }

    private fun bindPlayCount(playCount: String?, danmakuCount: String?) {
        if (PatchProxy.proxy<Any>(arrayOf<Any?>(playCount, danmakuCount), this, changeRedirect, false, 18994).isSupported)
            return
        if (playCountView == null) return
        // Both counts fall back to 0 when missing or non-numeric.
        val play = try {
            Integer.parseInt(playCount ?: "")
        } catch (e: Exception) {
            0
        }
        val danmaku = try {
            Integer.parseInt(danmakuCount ?: "")
        } catch (e: Exception) {
            0
        }
        // A play count of 0 hides the whole label even if danmaku is positive; the danmaku figure
        // is added only when both are above 0, so play "12000" with danmaku "0" picks
        // video_view_count.
        if (play > 0) {
            val playString = NumberFormatter.formatWithTenThousandCN(play)
            if (danmaku > 0) {
                playCountView!!.text = playCountView!!.context.run {
                    getString(R.string.video_view_count_with_danmaku, playString, NumberFormatter.formatWithTenThousandCN(danmaku))
                }
            } else {
                playCountView!!.text = playCountView!!.context.run {
                    getString(R.string.video_view_count, playString)
                }
            }
            playCountView!!.visibility = View.VISIBLE
        } else {
            playCountView!!.visibility = View.GONE
        }
    }

    override fun proceed(action: Action) {
        if (PatchProxy.proxy<Any>(arrayOf<Any>(action), this, changeRedirect, false, 18997).isSupported)
            return
        super.proceed(action)
        // Before the first render props is still null, so nothing is added.
        val props = props ?: return
        val payload = action.payload
        // Only a GO_DETAIL action whose payload is a GoDetailOptionalParam gets the video id;
        // other actions pass through unchanged after super.
        if (action.type == FeedActionTypes.HeaderActionTypes.GO_DETAIL && payload is GoDetailOptionalParam) {
            payload.setVid(props.vid)
        }
    }

    override fun shouldRegisterProcedure(): Boolean {
        return true
    }

    override fun onSingleClick(v: View) {
        if (PatchProxy.proxy<Any>(arrayOf<Any>(v), this, changeRedirect, false, 18999).isSupported)
            return
        emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.VIDEO_COVER_CLICK))
    }

    class CallerContext : CacheKeyProvider {

        companion object {
            @JvmStatic
            var changeRedirect: ChangeQuickRedirect? = null
        }


        /**
         * Builds a new parameter set on each read, tagged as a home channel feed card.
         */
        override val logParams: LogParams get() {
            val result = PatchProxy.proxy<Any>(arrayOf<Any>(), this, changeRedirect, false, 18992)
            if (result.isSupported) {
                return result.result as LogParams
            }
            return LogParams.get()
                    .put("position", "channel_feed_card")
                    .put("current_page", "home")
        }

        /**
         * Always null, so image loads using this context provide no cache key of their own.
         */
        override val cacheKey: String? get() {
            return null
        }
    }
}
