/*
 * Tracks whether the current item's video reached its end, and posts that flag with the item id as
 * an ItemCompletion on the default EventBus when the host is destroyed. A completion event sets
 * the flag and a resume event clears it, so the last of the two wins. The item id changes only for
 * complexes that CommentUtils reports as status-visible; otherwise it keeps its previous value,
 * which starts empty.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.garnomex.biz.item.appbar.CommentUtils
import com.garnomex.biz.item.detail.view.section.BaseSection
import com.garnomex.biz.item.model.ItemCompletion
import com.garnomex.commonbiz.model.Complex
import com.garnomex.lib.videocore.event.VideoEvent
import org.greenrobot.eventbus.EventBus

class VideoEventSection : BaseSection() {

    private var isComplete = false
    private var currentItemId = ""

    override fun onLifecycleEvent(event: Lifecycle.Event, bundle: Bundle?) {
        super.onLifecycleEvent(event, bundle)
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                // Runs after super has handled the destroy, and posts whatever id and flag were
                // last recorded.
                postVideoState()
            }
            else -> {
            }
        }
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when (event.name) {
            "video_complete" -> {
                isComplete = true
            }
            "video_resume" -> {
                isComplete = false
            }
        }
    }

    override fun onComplexLoaded(complex: Complex) {
        super.onComplexLoaded(complex)
        if (!CommentUtils.isStatusVisible(complex)) return
        this.currentItemId = complex.item_id
    }

    private fun postVideoState() {
        EventBus.getDefault().post(ItemCompletion(currentItemId, isComplete))
    }


}
