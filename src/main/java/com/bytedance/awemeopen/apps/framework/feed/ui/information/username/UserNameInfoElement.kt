/*
 * Fills the user-name element from one feed item and turns a tap on the name into opening the feed
 * for that item. The framework builds the event, model and view through the create methods, then
 * calls onPrepare to subscribe to clicks and bind for each item. The click handler reads the item
 * that bind stored.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.username

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.ElementDescriptor
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.SlideElement
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.ui.FeedOpener
import com.bytedance.awemeopen.apps.framework.feed.ui.information.InformationElements
import com.bytedance.awemeopen.apps.framework.framework.viewpager.AosPagerListFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter

class UserNameInfoElement(
    val activity: FragmentActivity,
    val fragment: AosPagerListFragment<*, *>,
    val viewModel: FeedListViewModel
) :
    SlideElement<AwemeState>(activity) {
    /**
     * Set in bind; a click handled before the first bind would throw because the field is still
     * uninitialized.
     */
    private lateinit var data: AwemeState

    /**
     * Both casts hold because createEvent and createModel return exactly these types.
     */
    override val event get() = super.event as UserNameClickEvent
    override val model get() = super.model as UserNameModel

    override fun createEvent(): UserNameClickEvent = UserNameClickEvent()
    override fun createModel(): UserNameModel = UserNameModel()
    override fun createView(): UserNameElementView =
        UserNameElementView(context, event, model)

    override fun createDescriptor(): ElementDescriptor =
        InformationElements.elementTwo

    override fun onPrepare() {
        event.observeClick(Observer {
            FeedOpener.open(activity, fragment, viewModel, data.aweme, false)
            // Runs only when a player handle exists; the safe call skips it otherwise.
            viewModel.playerManager.playerHandle?.updateAutoPlayState()
        })
    }

    override fun bind(data: AwemeState) {
        this.show()
        this.data = data
        // A null author nickname falls back to an empty string in the formatted title.
        model.setUserName(
            context.getString(
                R.string.aos_feed_title,
                data.aweme.author?.nickname ?: ""
            )
        )
        model.setTagVisible(AwemeFilter.isUnsharedType68(data.aweme))
    }

    override fun onRefresh() {}

    override fun onRelease() {}
}
