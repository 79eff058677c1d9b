/*
 * Builds the feed's bottom bar as an element group. createView supplies a FrameLayout pinned to
 * the bottom of its ConstraintLayout parent, createState supplies a BottomBarGroup, and
 * createElements fills the group with one MixBarElement that shares the activity and
 * FeedListViewModel. bind forwards each AwemeState to bindData, which is empty here, so subclasses
 * change behaviour by overriding bindData, createGroup or createLayout.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.bottombar

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.SlideElement
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.group.FeedElementGroup
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.group.FeedGroupState
import com.bytedance.awemeopen.apps.framework.feed.ui.bottombar.mix.MixBarElement
import com.bytedance.awemeopen.apps.framework.framework.viewpager.AosPagerListFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel

class BottomBarContainer(val activity: FragmentActivity, val fragment: AosPagerListFragment<*, *>, val viewModel: FeedListViewModel) : FeedElementGroup<FeedGroupState, ViewGroup, SlideElement<AwemeState>, AwemeState>(activity) {

    override fun onPrepare() {

    }

    override fun onRelease() {

    }

    override fun createView(context: Context): ViewGroup {
        return createLayout(context)
    }

    override fun bind(data: AwemeState) {
        bindData(data)
    }

    /**
     * Empty hook called from bind with every AwemeState; override it to add bar-level binding.
     */
    protected open fun bindData(data: AwemeState) {

    }

    override fun createState(): FeedGroupState {
        return createGroup()
    }

    /**
     * Open factory so a subclass can return its own BottomBarGroup subtype as the group state.
     */
    open fun createGroup(): BottomBarGroup {
        return BottomBarGroup()
    }

    open fun createLayout(context: Context): FrameLayout {
        return FrameLayout(context).apply {
            // ConstraintLayout params, so the constraints only take effect when the parent is a
            // ConstraintLayout; the bar spans the full width and wraps its height.
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // Fixed id lets code find the bar with findViewById.
            id = R.id.aos_feed_bottom_bar
        }
    }

    override fun createElements(): ArrayList<SlideElement<AwemeState>> {
        // A new MixBarElement is created on each createElements call.
        return arrayListOf<SlideElement<AwemeState>>(MixBarElement(activity, viewModel)
        )
    }
}
