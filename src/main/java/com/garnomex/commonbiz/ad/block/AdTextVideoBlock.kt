/*
 * Shows an ad video area in a FrameLayout beneath a text line. onViewCreated pins the container's
 * width once after the first layout pass and applies the experiment's text size and padding.
 * renderProps only empties the container, and its Props carries no data.
 */
package com.garnomex.commonbiz.ad.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.biz.feed.main.ad.AdManager
import com.garnomex.commbizwidget.R
import com.garnomex.lib.base.monitor.BcyExceptionMonitor
import com.garnomex.lib.list.block.Block

class AdTextVideoBlock : Block<AdTextVideoBlock.Props>() {
    private lateinit var videoContainer: FrameLayout
    private lateinit var contentText: TextView
    private lateinit var ivLogo: ImageView

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.block_ad_text_video, parent, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        contentText = view.findViewById(R.id.ad_content_text)
        videoContainer = view.findViewById(R.id.video_container)
        // The listener removes itself before acting, so it runs once; it then sets the container's
        // width param to the measured pixel width so the width stops following its content. A zero
        // measured width leaves the param untouched.
        videoContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                videoContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (videoContainer.measuredWidth > 0) {
                    videoContainer.layoutParams?.width = videoContainer.measuredWidth
                }
            }
        })
        // Under the flag, the text becomes 16sp and the root gets 16dp horizontal padding, with
        // vertical padding forced to 0.
        if (AdManager.LikeAbTest.isEnabled) {
            contentText.textSize = 16f
            view.setPadding(dp2px(16f), 0, dp2px(16f), 0)
        }
        ivLogo = view.findViewById(R.id.ad_logo)
    }

    override fun renderProps(props: Props) {
        // Failures while removing children are reported to the exception monitor instead of
        // propagating out of renderProps.
        try {
            videoContainer.removeAllViews()
        } catch (throwable: Throwable) {
            BcyExceptionMonitor.ensureNotReachHere(throwable, "ad chuanshanjia sdk exception inside")
        }
    }

    class Props {

    }
}
