/*
 * Base pager page for slides photos. It holds the shared SlidesPhotosHolder params and the
 * context, supplies no-op defaults for inverse and the image view, and provides helpers that
 * subclasses call during binding. applyLayout picks a canvas size and hands it, with the picture
 * size, to ImageScaleHelper, returning that helper's result. showLoading and hideLoading toggle a
 * Lottie loading view's visibility and playback.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.viewholder

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model.PhotoModel
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model.SlidesPhotosHolder
import com.bytedance.awemeopen.apps.framework.framework.viewpager.PagerItemViewHolder
import com.bytedance.awemeopen.apps.framework.utils.DeviceUtils
import com.bytedance.awemeopen.apps.framework.utils.ImageScaleHelper
import com.bytedance.awemeopen.apps.framework.utils.ScreenUtils
import com.bytedance.awemeopen.bizmodels.feed.ImageUrlStruct
import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.bytedance.awemeopen.infra.base.anim.lottie.AoAnimationLottieView

/**
 * 负责滑动图集真正内容绘制
 */
abstract class SlidesPhotoViewHolder(
    val view: View,
    val params: SlidesPhotosHolder
) : PagerItemViewHolder<PhotoModel>(view),
    ISlidesPhotoItemViewHolder {

    companion object {
        const val TAG = "SlidesPhotoViewHolder"
    }

    protected val mContext: Context = view.context

    /**
     * No-op default; SlidesPhotoItemViewHolder calls super before recoloring its background.
     */
    override fun setInverse(inverse: Boolean) {

    }

    /**
     * Default for holders that have no image view; callers must handle null.
     */
    override fun getImageView(): ImageView? {
        return null
    }

    abstract fun getPhotoModel(): PhotoModel?

    protected fun getPhotoCount(): Int {
        // Number of pictures in the feed model; 0 when the model or its image list is null.
        return params.feedModel?.images?.size ?: 0
    }

    /**
     * A null struct gives a UrlModel with an empty uri and an empty list, never null.
     */
    protected fun buildUrlModel(urlStruct: ImageUrlStruct?): UrlModel {
        return if (urlStruct != null) {
            UrlModel(urlStruct.uri, urlStruct.urlList)
        } else {
            UrlModel("", ArrayList())
        }
    }

    /**
     * The canvas is the params.config width and height when both are positive, otherwise the
     * screen size. The w and h arguments are forwarded in the order received.
     */
    protected open fun applyLayout(view: View, w: Int, h: Int): Boolean {
        val canvasWidth: Int
        val canvasHeight: Int
        if (params.config.width > 0 && params.config.height > 0) {
            canvasWidth = params.config.width
            canvasHeight = params.config.height
        } else {
            canvasWidth = ScreenUtils.getScreenWidth(mContext)
            canvasHeight = ScreenUtils.getScreenHeight(mContext)
        }

        // Scale the image
        return if (DeviceUtils.instance.isLargeScreen(view.context)) {
            ImageScaleHelper.instance.adjustViewSize(
                view,
                canvasHeight,
                canvasWidth,
                w,
                h,
                0,
                ImageScaleHelper.instance.getImageRatio(params.feedModel),
                params.config.scaleType,
                mContext.resources.configuration.orientation
            )
        } else {
            // Other screens always pass the longer canvas side first. A 1080x2340 portrait canvas
            // and a 2340x1080 landscape canvas both become (2340, 1080); equal sides take the else
            // branch.
            if (canvasWidth > canvasHeight) {
                ImageScaleHelper.instance.adjustViewSize(
                    view,
                    canvasWidth,
                    canvasHeight,
                    w,
                    h,
                    0,
                    ImageScaleHelper.instance.getImageRatio(params.feedModel),
                    params.config.scaleType
                )
            } else {
                ImageScaleHelper.instance.adjustViewSize(
                    view,
                    canvasHeight,
                    canvasWidth,
                    w,
                    h,
                    0,
                    ImageScaleHelper.instance.getImageRatio(params.feedModel),
                    params.config.scaleType
                )
            }
        }
    }

    /**
     * Both helpers accept null, in which case they only log.
     */
    fun showLoading(loadingView: AoAnimationLottieView?) {
        loadingView?.makeVisible()
        loadingView?.start()
        Log.d(TAG, "showLoadingAnimation")
    }

    /**
     * Hides the view before stopping the animation; the order has no effect on the result because
     * both calls run.
     */
    fun hideLoading(loadingView: AoAnimationLottieView?) {
        loadingView?.makeGone()
        loadingView?.stop()
        Log.d(TAG, "showLoadingAnimation")
    }
}
