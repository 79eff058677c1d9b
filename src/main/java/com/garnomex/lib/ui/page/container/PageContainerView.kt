/*
 * A FrameLayout that runs its normal touch handling and then reports every touch as handled, so a
 * touch that reaches it does not fall through to views behind it.
 */
package com.garnomex.lib.ui.page.container

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class PageContainerView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // always consume the touch event
        super.onTouchEvent(event)
        // Returning true also keeps the gesture's later events coming to this view.
        return true
    }

}
