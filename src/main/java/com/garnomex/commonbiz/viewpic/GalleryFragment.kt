/*
 * Shows one image full-screen in a zoomable tile view and loads it through Fresco. newInstance
 * packs the uri, flags, duration and pull-down style into arguments. onCreateView reads them and
 * finds the tile view, so getTileView throws if called before it. onActivityCreated configures
 * gestures and then calls setupDraweeView, which requests a downscaled bitmap through a custom
 * hierarchy that hands the drawable to the tile view. When the bitmap still exceeds the downscale
 * limit, fetchImage passes the encoded bytes on as a PooledImageSource; touch callbacks drive the
 * hosting GalleryActivity's alpha and bars.
 */
package com.garnomex.commonbiz.viewpic

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garnomex.commbizwidget.R
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.datasource.DataSubscriber
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeHierarchy
import com.facebook.drawee.interfaces.SettableDraweeHierarchy
import com.facebook.drawee.view.DraweeHolder
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.alvabex.touchtileimageview.AnimatedTileImageView
import com.alvabex.touchtileimageview.ImageRotateDegrees
import com.alvabex.touchtileimageview.PullDownToDismissStyle
import com.alvabex.touchtileimageview.TouchCallback
import com.alvabex.touchtileimageview.interpolator.Interpolators
import com.alvabex.touchtileimageview.transform.AnimationConfig
import com.alvabex.touchtileimageview.transform.FillMatrixStrategy
import com.alvabex.touchtileimageview.transform.SimpleMatrixStrategy

class GalleryFragment : Fragment() {
    private var uri: Uri? = null
    /**
     * When true, load results are reported to listener; when false, a failure resets the tile view
     * instead. Read from arguments, or forced true by setImage2.
     */
    private var showOrigin = false
    /**
     * Assigned in onCreateView; any getTileView call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tileView: DraweeImageViewTouch
    /**
     * Only setImage2 assigns this, so for fragments loaded from newInstance arguments alone the
     * callbacks are skipped through the null-safe calls.
     */
    private var listener: LoadCallback? = null
    private var pullDownStyle: PullDownToDismissStyle? = null
    /**
     * True maps to ROTATE_NORMAL and false to ROTATE_90; it is not saved in arguments, so every
     * new instance starts unrotated.
     */
    private var normalRotation = true
    fun getTileView(): DraweeImageViewTouch {
        return tileView
    }

    fun setTileView(tileView: DraweeImageViewTouch) {
        this.tileView = tileView
    }

    /**
     * onSuccess fires after the drawable is set and onFailure after a failed load, both only when
     * showOrigin is true.
     */
    interface LoadCallback {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * Stores the flag and pushes it to the tile view at once, so the view must already exist.
     */
    private fun applyRotation(rotation: Boolean) {
        normalRotation = rotation
        if (normalRotation) {
            getTileView().setImageRotateDegrees(ImageRotateDegrees.ROTATE_NORMAL)
        } else {
            getTileView().setImageRotateDegrees(ImageRotateDegrees.ROTATE_90)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_gallery, container, false)
        readArguments()
        setTileView(view.findViewById<View>(R.id.tile_view) as DraweeImageViewTouch)
        return view
    }

    private fun readArguments() {
        // With no arguments every field stays at its default and uri stays null.
        uri = arguments?.getParcelable<Uri?>(KEY_URI)
        showOrigin = arguments?.getBoolean(KEY_SHOW_ORIGIN) ?: false
        // A missing key yields null, which is passed straight to setPullDownToDismissStyle.
        pullDownStyle = arguments?.getSerializable(KEY_PULL_DOWN_STYLE) as PullDownToDismissStyle?
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTileView().setMultiThreadDecodeEnabled(true)
        getTileView().setBounceEdgeEffect(true)
        getTileView().setBounceFlingEffect(true)
        getTileView().setBounceScaleEffect(true)
        getTileView().setScaleToDismissEnabled(false)
        getTileView().setPullDownToDismissStyle(pullDownStyle)
        getTileView().setSuggestMaxScaleValue(36f)
        // Reapplies whatever normalRotation currently holds rather than assuming the default.
        getTileView().setImageRotateDegrees(if (normalRotation) ImageRotateDegrees.ROTATE_NORMAL else ImageRotateDegrees.ROTATE_90)
        getTileView().setCallback(object : TouchCallback {
            override fun onLongPress() {}
            override fun onAlphaChanged(alpha: Float) {
                // Maps alpha 0..1 to 0..255, truncating, e.g. 0.5 gives 127 because 127.5 is cut
                // down.
                val iAlpha = (255 * alpha).toInt()
                if(activity!=null) {
                    (activity as GalleryActivity).setRootAlpha(iAlpha)
                    // Bars hide while the view is partly transparent and return once alpha is back
                    // to 1.
                    if(alpha<1){
                        (activity as GalleryActivity).hideBars()
                    }else{
                        (activity as GalleryActivity).showBars()
                    }
                }
            }

            override fun onSingleTap() {
                if(activity!=null) {
                    (activity as GalleryActivity).toggleBars()
                }
            }
            // Starts the exit animation and returns true so the tile view treats the dismiss as
            // handled.
            override fun onDismiss(): Boolean {
                exitWithAnimation()
                return true
            }
        })
        // Runs last so the load starts only after the tile view is fully configured.
        setupDraweeView()
    }

    /**
     * A null uri does nothing. Otherwise the uri is written back into arguments, when they exist,
     * so a later readArguments sees it, and the image is reloaded.
     */
    fun setImage2(uri: String?, listener: LoadCallback) {
        uri?.let {
            this.uri = Uri.parse(it)
            arguments?.putParcelable(KEY_URI, this.uri)
            this.listener = listener
            showOrigin = true
            setupDraweeView()
        }
    }

    fun toggleRotation() {
        applyRotation(!normalRotation)
    }

    private fun setupDraweeView() {
        // Takes the longer side of the real screen, whatever the orientation.
        val screenSize = Math.max(
            UIUtils.getRealScreenHeight(App.context()),
            UIUtils.getRealScreenWidth(App.context())
        )
        // Half the long side, capped at 2000: a 2400 px screen gives 1200, a 5000 px screen gives
        // 2000.
        val maxLen = Math.min(screenSize / 2, 2000)
        // Resizing is dropped entirely when the screen size reads as zero; the third argument is
        // twice maxLen.
        val resizeOptions = if (maxLen > 0) ResizeOptions(maxLen, maxLen, maxLen * 2f) else null

        val imageRequestBldr = ImageRequestBuilder
            .newBuilderWithSource(uri)
            .setAutoRotateEnabled(true)
            .setResizeOptions(resizeOptions)

        // This controller only loads the resized bitmap; the full image comes separately from
        // fetchImage.
        val draweeControllerBldr = Fresco.newDraweeControllerBuilder()
            .setImageRequest(imageRequestBldr.build())
        // The hierarchy hands the decoded drawable to the tile view instead of drawing it itself.
        val hierarchy: DraweeHierarchy = object : SettableDraweeHierarchy {
            override fun setImage(
                drawable: Drawable?,
                alpha: Float,
                immediate: Boolean
            ) {
                // A null drawable is routed through the failure path.
                if (drawable == null) {
                    setFailure(null)
                    return
                }
                val imageWidth = drawable.intrinsicWidth
                val imageHeight = drawable.intrinsicHeight
                // Width over height as a float, e.g. 2000x1000 gives 2.0. Against a 1080x2340
                // screen (about 0.46), it picks FillMatrixStrategy, while an image no wider
                // relative to its height than the screen gets SimpleMatrixStrategy.
                val imageRatio = imageWidth / imageHeight.toFloat()
                val realScreenHeight = UIUtils.getRealScreenHeight(context)
                val realScreenWidth = UIUtils.getRealScreenWidth(context)
                val screenRatio = realScreenWidth / realScreenHeight.toFloat()

                if(imageRatio > screenRatio) {
                    getTileView().setConfiguration(FillMatrixStrategy())
                }else{
                    getTileView().setConfiguration(SimpleMatrixStrategy())
                }
                getTileView().setImageAspectRatio(imageRatio)
                getTileView().setDrawable(drawable)
                if (drawable is AnimatedDrawable2) {
                    drawable.start()
                }
                // The flag is read and then cleared in arguments, so the enter animation runs only
                // on the first image set, not on reloads from setImage2.
                val hasAnimation = arguments?.getBoolean(KEY_ANIMATION) ?: false
                arguments?.putBoolean(KEY_ANIMATION, false)
                if (hasAnimation) {
                    // The start and end rects come from GalleryActivity.cachedPager; with no pager
                    // they are null and the thumbnail flag is false.
                    getTileView().animateIn(
                        GalleryActivity.cachedPager?.getStartRect(uri),
                        intArrayOf(0, 0, 0, 0),
                        GalleryActivity.cachedPager?.getEndRect(uri),
                        GalleryActivity.cachedPager?.hasThumbnail(uri) ?: false, 0, 0f,
                        Interpolators.LINEAR,
                        getAnimationConfig(this@GalleryFragment)
                    )
                }
                if (isShowOrigin(this@GalleryFragment)) {
                    getListener(this@GalleryFragment)?.onSuccess()
                }
                // The full image is fetched only when either decoded dimension still exceeds
                // maxLen, so images within the limit cost no second request.
                if(drawable.intrinsicWidth>maxLen || drawable.intrinsicHeight>maxLen) {
                    // 拉取全图.
                    loadFullImage(this@GalleryFragment)
                }
            }

            // Restores an opaque root so a failure never leaves the screen faded. Nothing happens
            // once the fragment is detached.
            override fun setFailure(throwable: Throwable?) {
                if(activity!=null) {
                    (activity as GalleryActivity).setRootAlpha(255)
                    if (isShowOrigin(this@GalleryFragment)) {
                        getListener(this@GalleryFragment)?.onFailure()
                    }else{
                        getTileView().resetState()
                    }
                }
            }

            override fun setProgress(progress: Float, immediate: Boolean) {}
            override fun setRetry(throwable: Throwable?) {}
            // The tile view draws the image itself, so the holder exposes only a transparent
            // drawable.
            override fun getTopLevelDrawable(): Drawable {
                return ColorDrawable(Color.TRANSPARENT)
            }

            override fun setControllerOverlay(drawable: Drawable?) {}
            override fun reset() {}
        }
        // The holder binds this hierarchy to the controller, and the tile view receives the
        // holder.
        val draweeHolder = DraweeHolder.create(
            hierarchy,
            context
        )
        draweeHolder.controller = draweeControllerBldr.build()
        getTileView().setDraweeHolder(draweeHolder)
    }

    /**
     * Requests the encoded bytes of the same uri without resize options, in contrast to the
     * downscaled bitmap request.
     */
    private fun fetchImage() {
        val imagePipeline = Fresco.getImagePipeline()
        val imageRequest = ImageRequest.fromUri(uri)
        val callerContext = this
        val dataSource = imagePipeline.fetchEncodedImage(imageRequest, callerContext)
        val mSecondarySubscriber: DataSubscriber<CloseableReference<PooledByteBuffer>> =
            object : BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                override fun onNewResultImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                    // Intermediate results are ignored; only the final one is handed over.
                    if (!dataSource.isFinished) {
                        return
                    }
                    val result = dataSource.result
                    // Ownership of the result reference passes to PooledImageSource, which closes
                    // it when the tile view closes the source.
                    result?.get()?.let {
                        getTileView().setImageFile(PooledImageSource(it, result))
                    }
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                    if (isShowOrigin(this@GalleryFragment)) {
                        getListener(this@GalleryFragment)?.onFailure()
                    }
                }
            }
        // Callbacks run on the main thread, which the tile view calls need.
        dataSource.subscribe(mSecondarySubscriber, UiThreadImmediateExecutorService.getInstance())
    }

    private fun loadFullImage(fragment: GalleryFragment) {
        fragment.fetchImage()
    }

    /**
     * Does nothing when detached. Without a cached pager it animates out with no target; otherwise
     * it animates back to the pager's rects. Either way it finishes the activity without a
     * transition.
     */
    fun exitWithAnimation() {
        activity?.let {
            if (GalleryActivity.cachedPager == null) {
                (getTileView() as AnimatedTileImageView).animateOut(
                    null
                ) { finishWithoutTransition(this@GalleryFragment) }
            } else {
                getTileView().animateOutTo(
                    GalleryActivity.cachedPager?.getStartRect(uri),
                    intArrayOf(0, 0, 0, 0),
                    GalleryActivity.cachedPager?.getEndRect(uri),
                    GalleryActivity.cachedPager?.hasThumbnail(uri) ?: false, 0, 0f,
                    Interpolators.LINEAR,
                    buildAnimationConfig()
                ){
                    finishWithoutTransitionFromTouch(this@GalleryFragment)}
            }
        }
    }

    /**
     * getLong returns 0 for a missing key, and the elvis operator covers null arguments, so a
     * missing duration becomes 0 for all four phases.
     */
    private fun buildAnimationConfig(): AnimationConfig {
        val duration = arguments?.getLong(ANIMATION_DURATION_KEY)
        return AnimationConfig().apply {
            setScaleDuration(duration?:0)
            setPanDuration(duration?:0)
            setRotateDuration(duration?:0)
            setZoomDuration(duration?:0)
        }
    }

    companion object {
        /**
         * Argument keys shared by newInstance, readArguments and the animation code; renaming one
         * breaks restoring a fragment from saved arguments.
         */
        private const val KEY_URI = "key_uri"
        private const val KEY_ANIMATION = "key_animation"
        private const val ANIMATION_DURATION_KEY = "animation_duration"
        private const val KEY_SHOW_ORIGIN = "key_show_origin"
        private const val KEY_PULL_DOWN_STYLE = "key_pull_down_to_dismiss_style"

        private fun getAnimationConfig(fragment: GalleryFragment): AnimationConfig {
            return fragment.buildAnimationConfig()
        }

        private fun isShowOrigin(fragment: GalleryFragment): Boolean {
            return fragment.showOrigin
        }

        private fun getListener(fragment: GalleryFragment): LoadCallback? {
            return fragment.listener
        }

        /**
         * Goes back and then overrides the pending transition with 0, 0 so no default activity
         * animation plays; this is skipped when the host is not a GalleryActivity.
         */
        private fun finishWithoutTransition(fragment: GalleryFragment) {
            (fragment.activity as? GalleryActivity)?.backPressedSafely()
            (fragment.activity as? GalleryActivity)?.overridePendingTransition(0, 0)
        }
        /**
         * Identical to finishWithoutTransition; used as the completion action after animating out
         * to the pager's rects.
         */
        private fun finishWithoutTransitionFromTouch(fragment: GalleryFragment) {
            (fragment.activity as? GalleryActivity)?.backPressedSafely()
            (fragment.activity as? GalleryActivity)?.overridePendingTransition(0, 0)
        }


        /**
         * Builds the only arguments bundle that readArguments and the animation code expect; the
         * uri string is parsed here.
         */
        @JvmStatic
        fun newInstance(
            uri: String,
            showOrigin: Boolean,
            hasAnimation: Boolean,
            duration: Long,
            pullDownStyle: PullDownToDismissStyle
        ): GalleryFragment {
            val fragment = GalleryFragment()
            val args = Bundle()
            args.putParcelable(KEY_URI, Uri.parse(uri))
            args.putBoolean(KEY_SHOW_ORIGIN, showOrigin)
            args.putBoolean(KEY_ANIMATION, hasAnimation)
            args.putLong(ANIMATION_DURATION_KEY, duration)
            args.putSerializable(KEY_PULL_DOWN_STYLE, pullDownStyle)
            fragment.arguments = args
            return fragment
        }
    }
}
