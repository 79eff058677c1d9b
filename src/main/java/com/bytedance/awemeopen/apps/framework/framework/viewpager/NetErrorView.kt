/*
 * A FrameLayout that inflates an error layout with an image, title, text and retry button, and
 * recolors them for dark or light themes. Each time it becomes visible, it moves the retry button
 * upward if the button is clipped. It also offers a lazy id-to-view cache for lookups under this
 * view.
 */
package com.bytedance.awemeopen.apps.framework.framework.viewpager

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtTextView

open class NetErrorView : FrameLayout {
    private var imageView: ImageView? = null
    private var titleView: DmtTextView? = null
    private var contentView: DmtTextView? = null
    private var retryButton: DmtTextView? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun initViews() {
        // attachToRoot is true, so the returned view is this layout and the lookups below search
        // its children; a field stays null if its id is missing.
        val view = LayoutInflater.from(context).inflate(R.layout.aos_view_default_net_error_info, this, true)
        imageView = view.findViewById(R.id.image_info)
        titleView = view.findViewById(R.id.title_info)
        contentView = view.findViewById(R.id.content_info)
        retryButton = view.findViewById(R.id.retry_btn)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Ignores visibility changes of ancestors; only this view itself turning VISIBLE triggers
        // the adjustment.
        if (changedView == this && visibility == VISIBLE) {
            adjustRetryButtonMargin()
        }
    }

    /**
     * 重试按钮被遮挡或不可见时，上移其位置
     */
    private fun adjustRetryButtonMargin() {
        val btn = retryButton
        // Posting defers the check until after the pending layout pass, so measuredHeight and the
        // visible rect are current.
        btn?.post {
            retryButton?.let { btn ->
                val outRect = Rect()
                if (btn.getGlobalVisibleRect(outRect)) {
                    // When the button is partly clipped, it is raised by the hidden part:
                    // measuredHeight 120 with 40 px visible lowers topMargin by 80.
                    if (outRect.height() < btn.measuredHeight) {
                        (btn.layoutParams as ViewGroup.MarginLayoutParams).topMargin -= btn.measuredHeight - outRect.height()
                        requestLayout()
                    }
                } else {
                    // When the button is fully hidden, it is raised by its whole height only if
                    // the margin stays non-negative: 200 becomes 80, while 100 stays unchanged.
                    val topMargin = (btn.layoutParams as ViewGroup.MarginLayoutParams).topMargin
                    val needMargin = topMargin - btn.measuredHeight
                    if (needMargin >= 0) {
                        (btn.layoutParams as ViewGroup.MarginLayoutParams).topMargin = needMargin
                        requestLayout()
                    }
                }
            }
        }
    }

    /**
     * Only the text colors and the button background change; the image keeps its look.
     */
    fun applyDarkTheme() {
        titleView?.setTextColor(resources.getColor(R.color.aos_const_text_inverse2))
        contentView?.setTextColor(resources.getColor(R.color.aos_reverse_t_tertiary))
        retryButton?.setBackgroundResource(R.drawable.aos_dark_theme_bg_retry_button)
        retryButton?.setTextColor(resources.getColor(R.color.aos_const_text_inverse2))
    }

    fun applyLightTheme() {
        titleView?.setTextColor(resources.getColor(R.color.aos_text_reverse))
        contentView?.setTextColor(resources.getColor(R.color.aos_text_reverse3))
        retryButton?.setBackgroundResource(R.drawable.aos_dark_theme_bg_retry_button)
        retryButton?.setTextColor(resources.getColor(R.color.aos_text_reverse))
    }

    /**
     * 输入view的id，判断复用缓存，输出view
     *
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Creates the map lazily. A null lookup is stored but treated as a miss next time, so it is
     * searched again. Found views stay cached until clearViewCache, even if they are later
     * detached.
     */
    open fun findCachedViewById(viewId: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }
        if (null != viewCache!![viewId]) {
            return viewCache!![viewId]
        }
        val newView = this.findViewById<View>(viewId)
        viewCache?.put(viewId, newView)
        return newView
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }
}

/** The name the pager list fragment gives the status view's error view. */
typealias DmtCommonAdapter = NetErrorView
