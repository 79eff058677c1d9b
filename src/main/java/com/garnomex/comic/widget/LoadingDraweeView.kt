/*
 * A Fresco SimpleDraweeView that carries a loading-state integer; the companion constants give the
 * loading, failed and loaded values, and callers read and set the field themselves.
 */
package com.garnomex.comic.widget

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.view.SimpleDraweeView

open class LoadingDraweeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SimpleDraweeView(context, attrs, defStyleAttr) {

    /**
     * Starts as STATE_LOADING.
     */
    var loadingState: Int = STATE_LOADING

    companion object {
        const val STATE_LOADING = 0
        const val STATE_FAILED = -1
        const val STATE_LOADED = 1
    }

}
