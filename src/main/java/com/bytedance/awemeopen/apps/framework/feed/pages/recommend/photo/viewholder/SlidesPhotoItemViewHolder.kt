/*
 * Shows one picture of a slides photo set inside a pager page. onBind stores the model, prepares a
 * Lottie loading animation, sizes the image view from the picture's dimensions and requests the
 * image. The requested ImageUrlStruct is kept as a view tag. The load callbacks act only while the
 * holder is still bound and that tag still matches, so an older request cannot change a recycled
 * page. onUnbind undoes the visible state, and refreshLayout uses the stored struct to size the
 * view again.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.viewholder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model.PhotoModel
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model.SlidesPhotosHolder
import com.bytedance.awemeopen.bizmodels.feed.ImageUrlStruct
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.bytedance.awemeopen.infra.base.anim.lottie.AoAnimConfig
import com.bytedance.awemeopen.infra.base.anim.lottie.AoAnimationLottieView
import com.bytedance.awemeopen.infra.base.image.AoImageView
import com.bytedance.awemeopen.infra.base.image.ImageLoadListener
import com.bytedance.awemeopen.infra.base.image.ImageRequestBuilder2 as ImageRequestBuilder
import com.bytedance.awemeopen.infra.util.ActivityUtil
import com.bytedance.awemeopen.infra.util.IoUtils
import android.util.Log

/**
 * 滑动图集真正内容绘制
 */
class SlidesPhotoItemViewHolder(view: View, params: SlidesPhotosHolder) : SlidesPhotoViewHolder(view, params) {
    companion object {
        const val TAG = "SlidesPhotoItem"
        const val LOAD_IMAGE_ANIM_FILE_NAME = "aos_common_feed_photo_loading.json"
    }

    /**
     * Set on each onBind and returned by getPhotoModel; it is null until the first bind.
     */
    private var photoModel: PhotoModel? = null
    private val mImageIv = view.findViewById<AoImageView>(R.id.image_iv)
    private val loadingView = itemView.findViewById<AoAnimationLottieView>(R.id.loading_view)
    private val failView = itemView.findViewById<ImageView>(R.id.image_load_fail)
    /**
     * Holds the picture size and URLs of the bound model. refreshLayout reads it, so refreshLayout
     * does nothing until a bind sets it.
     */
    private var urlStruct: ImageUrlStruct? = null

    init {
        // Sets the skin-adapted background at creation; setInverse later replaces it with the
        // inverse or the regular container color.
        if (params.config.adapterSkinMode) {
            itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.aos_bg_container))
        }
    }

    /**
     * 设置图片view的tag[R.id.slides_photo_preview_id]
     * 加载lottie
     * 设置图片view的大小
     * 图片加载
     */
    override fun onBind(photoModel: PhotoModel, position: Int) {
        this.photoModel = photoModel
        urlStruct = photoModel.urlStruct

        // 用tag记录当前图片，加载回调时校验
        mImageIv.setTag(R.id.slides_photo_preview_id, urlStruct)

        // 加载占位图
        loadLottieAnimation()
        // 设置图片控件尺寸
        applyLayout(mImageIv, urlStruct?.height ?: 0, urlStruct?.width ?: 0)

        // When urlStruct is null, loading is skipped entirely: showLoading is never called and the
        // fail view is left as it was.
        loadImage(mContext, this.urlStruct)

        // A new listener is installed on every bind, replacing the previous one. When params has a
        // touchInterceptor, its result decides whether the event is consumed; otherwise false lets
        // the view handle the event normally.
        view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                params.touchInterceptor?.let {
                    return it.intercept(event)
                }
                return false
            }
        })

    }

    /**
     * Resets the page to a blank state before reuse: it hides the fail icon, stops the loading
     * animation and drops the bitmap, so the next picture does not briefly show the old one.
     */
    override fun onUnbind() {
        super.onUnbind()
        failView.visibility = View.GONE
        hideLoading(loadingView)
        mImageIv.setImageBitmap(null)
    }

    override fun getPhotoModel(): PhotoModel? {
        return this.photoModel
    }

    override fun getImageView(): ImageView? {
        return mImageIv
    }

    /**
     * Only a BitmapDrawable yields a bitmap; any other drawable type, or no drawable at all,
     * returns null.
     */
    override fun getCurrentBitmap(): Bitmap? {
        val drawable = mImageIv?.drawable
        var bitmap:Bitmap? = null
        if (drawable is BitmapDrawable) {
            bitmap = drawable.bitmap
        }
        return bitmap
    }

    override fun setInverse(inverse: Boolean) {
        super.setInverse(inverse)
        if (inverse) {
            itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.aos_const_bg_inverse));
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.aos_bg_container));
        }
    }

    /**
     * Passes height before width, in the same order as onBind, so both calls size the view the
     * same way.
     */
    override fun refreshLayout() {
        if (urlStruct != null) {
            applyLayout(mImageIv, urlStruct!!.height, urlStruct!!.width)
        }
    }

    /**
     * 加载 Lottie
     */
    private fun loadLottieAnimation() {
        // The animation JSON is read from assets on every call, so each bind performs one asset
        // read.
        val lottieJsonAnim = IoUtils.readToString(mContext.assets.open(LOAD_IMAGE_ANIM_FILE_NAME))
        val config = AoAnimConfig(
            AoAnimConfig.ResMode.JSON_STRING,
            lottieJsonAnim,
            onError = {
                Log.d("LottiesTestActivity", "onError" + with(ActivityUtil) { it.stackTraceToString() })
            }
        )
        // The animation is handed over as a JSON string in the config instead of a resource
        // reference.
        loadingView.setAnimationConfigAndStartLoad(config)
    }

    private fun loadImage(context: Context, urlStruct: ImageUrlStruct?) {
        urlStruct?.let {
            failView.makeGone()
            showLoading(loadingView)
            // 加载图片
            val builder = ImageRequestBuilder(it.urlList)
            builder.setPlaceholderResId(R.drawable.aos_common_feed_ic_video_loading_background)
            builder.setCallback(object : ImageLoadListener {
                // Ignored when the holder was unbound or rebound to another picture in the
                // meantime. The tag is compared with equals against the struct this request was
                // built for.
                override fun onFailure(e: Exception) {
                    // 加载失败
                    if (!isBound
                        || mImageIv.getTag(R.id.slides_photo_preview_id)
                        != it
                    ) {
                        return
                    }
                    failView.makeVisible()
                    hideLoading(loadingView)
                }

                // Uses the same stale check as onFailure; on a current success, the fail icon and
                // the loading animation are hidden.
                override fun onSuccess() {
                    if (!isBound
                        || mImageIv.getTag(R.id.slides_photo_preview_id)
                        != it
                    ) {
                        return
                    }
                    failView.makeGone()
                    hideLoading(loadingView)
                }
            })
            // The placeholder drawable shows until the callback fires, so getCurrentBitmap may see
            // it during loading.
            mImageIv.loadImage(builder)
        }
    }
}
