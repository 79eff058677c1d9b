/*
 * Image view whose load helpers all build an ImageRequestBuilder2 and pass it through loadImage,
 * which sets this view as the target and hands the built request to the image service. The service
 * is resolved lazily. A separate map caches child lookups by id until clearViewCache empties it.
 */
package com.bytedance.awemeopen.infra.base.image

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bytedance.awemeopen.servicesapi.BdpServiceLocator
import com.bytedance.awemeopen.servicesapi.image.AoImageService

open class AoImageView : AppCompatImageView {
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Looked up on first access rather than at construction.
     */
    val imageService by lazy {
        BdpServiceLocator.getService<AoImageService>()
    }

    protected fun initView() {

    }

    fun loadUrl(url: String) {
        loadImage(ImageRequestBuilder2(url))
    }
    fun loadUrls(urls: List<String>) {
        loadImage(ImageRequestBuilder2(urls))
    }

    /**
     * Applies center crop and auto-rotation before the shared load path.
     */
    fun loadUrlPreset(url: String) {
        val builder = ImageRequestBuilder2(url)
        builder.centerCrop()
        builder.setAutoRotate(true)
        loadImage(builder)
    }

    /**
     * This changes the passed builder, so a builder reused across views keeps pointing at the last
     * view it was given to.
     */
    fun loadImage(options: ImageRequestBuilder2) {
        options.setTargetView(this)
        imageService.display(
            context,
            options.build()
        )
    }

    private var viewCache: HashMap<Int, View?>? = null

    open fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null and a missing key both read as null, so ids that were not found are
        // searched again on every call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }
}
