/*
 * On bind, sets the bottom margin of the item's feed_page view to the value from the parameters'
 * bottomMargin function, aiming to do it once per presenter instance. The change is posted to the
 * view's message queue, and the flag that stops later binds is set only when that posted runnable
 * runs.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter

import android.view.View
import android.widget.FrameLayout
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.FeedGroupParameters
import com.bytedance.awemeopen.apps.framework.framework.presenter.feed.FeedBasePresenter

/**
 * 设置底部UI margin的presenter
 */
class FeedBottomMarginPresenter(
    private val feedGroupParameters: FeedGroupParameters
) : FeedBasePresenter<AwemeState>(
    feedGroupParameters.itemView
) {

    override fun onBind(data: AwemeState) {
        applyBottomMargin()
    }

    /**
     * Set only inside the posted runnable, so binds that happen before it runs each post another
     * update.
     */
    private var marginApplied = false

    private fun applyBottomMargin() {
        if (marginApplied) {
            return
        }
        val b = rootView.findViewById<View>(R.id.feed_page)!!
        b.post(object : Runnable {
            override fun run() {
                // The cast requires feed_page's layout params to be FrameLayout params; any other
                // type throws ClassCastException when the runnable runs.
                val layoutParams = b.layoutParams as FrameLayout.LayoutParams
                // bottomMargin is read when the runnable runs, not at bind time, and toInt
                // truncates toward zero, e.g. 48.9 becomes 48.
                layoutParams.bottomMargin = (feedGroupParameters.bottomMargin.invoke()).toInt()
                b.requestLayout()
                marginApplied = true
            }

        })
    }

}
