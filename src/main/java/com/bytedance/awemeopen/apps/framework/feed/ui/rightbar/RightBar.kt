/*
 * Groups the right-side feed actions into one element group over a shared AwemeState: avatar,
 * digg, comment, music cover, share and collect. Each child element is built once with the
 * activity and view model, and createElements hands them to the group as a fixed list. The
 * container is a vertical LinearLayout pinned above the bottom bar at the parent's right edge. The
 * state exposes the avatar's top Y as a lambda set in onPrepare, and applyDiggType forwards digg
 * actions to the digg element.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.SlideElement
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.group.FeedElementGroup
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar.AvatarElement
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar.AvatarEvent
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.collect.CollectElement
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.comment.CommentElement
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.digg.DiggElement
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.digg.DiggType
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.music.MusicCoverPresenter
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.share.RightBarShareElement
import com.bytedance.awemeopen.apps.framework.framework.viewpager.AosPagerListFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import kotlin.math.roundToInt

class RightBar constructor(
    val activity: FragmentActivity,
    val fragment: AosPagerListFragment<*, *>,
    val vm: FeedListViewModel,
) : FeedElementGroup<RightBarState, ViewGroup, SlideElement<AwemeState>, AwemeState>(activity) {
    private val avatarElement = AvatarElement(activity, fragment, vm)
    private val diggElement = DiggElement(activity, vm)
    private val actionElement = CommentElement(activity, vm)
    private val shareElement = RightBarShareElement(activity, vm)
    private val collectElement = CollectElement(activity, vm)
    private val extraElement = MusicCoverPresenter(activity, vm)

    /**
     * The list order differs from the field order: the music cover element comes before share and
     * collect.
     */
    override fun createElements(): ArrayList<SlideElement<AwemeState>> =
        arrayListOf(avatarElement, diggElement, actionElement, extraElement, shareElement, collectElement)


    override fun createView(context: Context): ViewGroup {
        return createContainer(context)
    }

    override fun createState() = RightBarState()

    override fun onPrepare() {
        // Stores a lambda rather than a value, so each call asks the avatar element's event for
        // the current top Y. Reading avatarTopY before onPrepare runs throws, because the property
        // is lateinit.
        state.avatarTopY = {
            avatarElement.event<AvatarEvent>().avatarTopY()
        }
    }

    override fun onBind(data: AwemeState) {
    }

    override fun refresh() {

    }

    fun applyDiggType(diggType: DiggType) {
        diggElement.performDigg(diggType)
    }

    fun createContainer(context: Context): LinearLayout {
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Converts 4 dp with the system display metrics and rounds the result, so a density of
        // 2.75 gives 11 px.
        val marginRight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
        ).roundToInt()
        params.setMargins(0, 0, marginRight, 0)

        // Anchors the bar's bottom to the top of the view with id aos_feed_bottom_bar and its
        // right edge to the parent. These constraints only apply when the parent is a
        // ConstraintLayout that holds that view.
        params.bottomToTop = R.id.aos_feed_bottom_bar
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID

        return LinearLayout(context).apply {
            layoutParams = params
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // Lets the children draw outside the bar's bounds.
            clipChildren = false
        }
    }
}
