/*
 * A Fresco SimpleDraweeView that carries a mutable integer loading state, starting at idle (0);
 * the companion constants give idle, error (-1) and loaded (1).
 */
package com.garnomex.comic.widget

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.view.SimpleDraweeView

class ComicImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : SimpleDraweeView(context, attrs, defStyleAttr) {

    companion object {
        const val STATE_IDLE = 0
        const val STATE_ERROR = -1
        const val STATE_LOADED = 1
    }

    var loadingState: Int = STATE_IDLE

}
