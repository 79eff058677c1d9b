/*
 * Fades the item's feed_page view while the seek bar is used. A touch on the track fades it from
 * opaque to transparent over 250 ms, and a change of the bar's enabled state fades it back in over
 * 250 ms. Both animators write their animated value straight into pageView.alpha. The listener is
 * attached only while this item is selected and removed on unselect, so only the selected page
 * reacts. With a null controller, nothing is attached.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter

import android.animation.ValueAnimator
import android.view.View
import android.widget.SeekBar
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.ui.seekbar.SeekBarController
import com.bytedance.awemeopen.apps.framework.framework.presenter.feed.FeedBasePresenter

class SeekBarFadePresenter(
    itemView: View,
    private val seekBar: SeekBarController? = null
) : FeedBasePresenter<AwemeState>(itemView) {

    private var feedData: AwemeState? = null
    /**
     * Looked up once at construction, so feed_page must already exist in the item view.
     */
    private val pageView: View = findView(R.id.feed_page)

    private val fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 250
        addUpdateListener { animator ->
            pageView.alpha = animator.animatedValue as Float
        }
    }

    private val fadeInAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 250
        addUpdateListener { animator ->
            pageView.alpha = animator.animatedValue as Float
        }
    }

    private val seekBarListener = object : SeekBarController.SeekBarListener {
        override fun onTrackingTouch(seekBar: SeekBar?) {
            // Ending both animators before starting one means only one of them updates alpha at a
            // time. The new fade always begins at its first value, 1 for fade-out, not at the
            // current alpha.
            fadeInAnimator.end()
            fadeOutAnimator.end()
            fadeOutAnimator.start()
        }

        override fun onProgressChanged(seekBar: SeekBar?, p: Int, user: Boolean) {
        }

        override fun onEnabledChanged(seekBar: SeekBar?, enabled: Boolean) {
            fadeInAnimator.end()
            fadeOutAnimator.end()
            // The fade-in starts from 0, so the page goes fully transparent and then back to
            // opaque.
            fadeInAnimator.start()
        }
    }

    override fun onBind(data: AwemeState) {
        feedData = data
    }

    override fun onSelected() {
        // Pairs with removeListener in onUnselected; the same listener object is used for both.
        seekBar?.setListener(seekBarListener)
    }

    override fun onUnselected() {
        seekBar?.removeListener(seekBarListener)
    }
}
