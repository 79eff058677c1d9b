/*
 * Assembles the page for one feed item from three groups: information, right bar and bottom bar,
 * all built from the same activity, fragment and list view model. prepare links the information
 * group's expanded description limit to the right bar's avatar position. A double click is passed
 * to the right bar with the double click digg type.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.page

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.SceneConfig
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.group.FeedElementGroup
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.a.Scene
import com.bytedance.awemeopen.apps.framework.feed.ui.bottombar.BottomBarContainer
import com.bytedance.awemeopen.apps.framework.feed.ui.information.InformationContainer
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.RightBar
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.digg.DiggType
import com.bytedance.awemeopen.apps.framework.framework.viewpager.AosPagerListFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel

class FeedPageGroup(
    val activity: FragmentActivity,
    val fragment: AosPagerListFragment<*, *>,
    val vm: FeedListViewModel,
    config: SceneConfig,
    rootView: ViewGroup
) : Scene<SceneConfig, AwemeState>(activity, rootView, config) {

    private val bottomBar = BottomBarContainer(activity, fragment, vm)
    private val information = InformationContainer(activity, fragment, vm)
    private val rightBar = RightBar(activity, fragment, vm)

    override fun prepare() {
        // The lambda is stored here, not run, so the right bar's avatar top is read each time the
        // information group asks for it. The value is truncated to an Int, so 412.7 gives 412.
        information.getState().descExpandTopY = top@{
            return@top rightBar.getState().avatarTopY().toInt()
        }
    }

    override fun createGroups(): ArrayList<FeedElementGroup<*, *, *, AwemeState>> {
        // The groups are returned to the scene in the order information, right bar, bottom bar.
        val groups = ArrayList<FeedElementGroup<*, *, *, AwemeState>>()
        groups.add(information)
        groups.add(rightBar)
        groups.add(bottomBar)
        return groups
    }

    override fun onBind(data: AwemeState) {

    }

    override fun onDestroy() {

    }

    fun onDoubleClick() {
        // Applies a digg on the right bar with the double click source.
        rightBar.applyDiggType(DiggType.from_double_click_video)
    }
}
