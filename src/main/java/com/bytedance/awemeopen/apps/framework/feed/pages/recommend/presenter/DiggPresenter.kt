/*
 * Shows and clears digg animations over a feed item: showDiggAt places one in the DiggLayout at a
 * touch point, and diggs still on screen are removed when the item is unselected.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter

import android.view.MotionEvent
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.DiggLayout
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.framework.presenter.feed.FeedBasePresenter
import android.view.View

class DiggPresenter constructor(itemView: View) : FeedBasePresenter<AwemeState>(itemView) {

    private val diggLayout = findView<DiggLayout>(R.id.item_digg_layout)

    override fun onBind(data: AwemeState) {
    }

    override fun onUnselected() {
        clearDiggs()
    }

    fun showDiggAt(event: MotionEvent?) {
        // A null event puts the digg at (0, 0) of the layout.
        diggLayout.addCommonDigg(event?.x ?: 0f, event?.y ?: 0f)
    }

    private fun clearDiggs() {
        if (diggLayout.hasDiggs()) {
            diggLayout.removeAllViews()
        }
    }
}
