/*
 * Builds the vertical information panel of a feed item and groups five child elements under it:
 * username, description, music title, risk warning and shopping card. createState supplies an
 * InformationGroup as the shared group state. onPrepare connects the description element's
 * descExpandTopY to that state. Binding and refresh at this level do nothing themselves.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.SlideElement
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.group.FeedElementGroup
import com.bytedance.awemeopen.apps.framework.feed.ui.information.desc.DescElement
import com.bytedance.awemeopen.apps.framework.feed.ui.information.music.title.MusicTitleElement
import com.bytedance.awemeopen.apps.framework.feed.ui.information.shopping.card.ShoppingCardElement
import com.bytedance.awemeopen.apps.framework.feed.ui.information.username.UserNameInfoElement
import com.bytedance.awemeopen.apps.framework.feed.ui.information.warning.RiskWarningElement
import com.bytedance.awemeopen.apps.framework.framework.viewpager.AosPagerListFragment
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import kotlin.math.roundToInt

class InformationContainer(
    val activity: FragmentActivity,
    val fragment: AosPagerListFragment<*, *>,
    val vm: FeedListViewModel
) : FeedElementGroup<InformationGroup, LinearLayout, SlideElement<AwemeState>, AwemeState>(activity) {
    /**
     * The elements are built once with the container, and createElements returns them in a fixed
     * order.
     */
    private val shoppingCardElement = ShoppingCardElement(activity, vm)
    private val usernameElement = UserNameInfoElement(activity, fragment, vm)
    private val descElement = DescElement(context)
    private val musicTitleElement = MusicTitleElement(context)
    private val warningElement = RiskWarningElement(context)


    override fun createView(context: Context) = createLayout(context)

    override fun onBind(data: AwemeState) {
        bindData(data)
    }

    override fun createState() = createGroup()

    fun createGroup(): InformationGroup {
        return InformationGroup()
    }

    override fun createElements(): ArrayList<SlideElement<AwemeState>> {
        return arrayListOf(
            usernameElement, descElement, musicTitleElement, warningElement, shoppingCardElement
        )
    }

    protected fun bindData(data: AwemeState) {
        // do nothing
    }

    override fun onPrepare() {
        // the desc element reads its expand offset from this group's state
        descElement.model2.let {
            // The lambda reads state on every call rather than once, so the group's descExpandTopY
            // only needs to be assigned before the element invokes it, and calling it earlier
            // throws because that property is lateinit. The cast holds because createState returns
            // an InformationGroup.
            it.descExpandTopY = {
                (state as InformationGroup).descExpandTopY()
            }
        }
    }

    override fun onRefresh() {}

    fun createLayout(context: Context): LinearLayout {
        // A width of 0 with both left and right constrained to the parent makes the panel span
        // between its margins, and WRAP_CONTENT lets its height follow its children.
        val containerLayoutParams = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Margins are converted from dp to pixels with the system display metrics: 12dp on the
        // left and 103dp on the right, which is 36px and 309px at density 3.0.
        containerLayoutParams.setMargins(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            ).roundToInt(), 0, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                103f,
                Resources.getSystem().displayMetrics
            ).roundToInt(), 0
        )
        // Anchors the panel's bottom to the top of the bottom bar.
        containerLayoutParams.bottomToTop = R.id.aos_feed_bottom_bar
        containerLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        containerLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        return LinearLayout(context).apply {
            layoutParams = containerLayoutParams
            orientation = LinearLayout.VERTICAL
        }
    }

}
