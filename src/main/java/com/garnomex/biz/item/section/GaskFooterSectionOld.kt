/*
 * Binds group-ask bottom-bar data to an older footer with follow, more and answer buttons. It also
 * shows a left icon and label that reflect whether the user is a member. bind hides the footer and
 * returns early while the data is being checked, so no listeners are attached in that case. Follow
 * is delegated to viewModel, and more goes either to a circle tag page or to the hot discussion
 * page, depending on the circle id. Answer checks the login session itself and then asks the
 * publish plugin to open the answer screen for a result. Both viewModel and activity must be set
 * by the owner. Otherwise the follow tap does nothing, the label is blank, and publishing is
 * skipped.
 */
package com.garnomex.biz.item.section

import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.garnomex.biz.item.R
import com.garnomex.biz.item.groupask.log.GoMoreDiscussObj
import com.garnomex.biz.item.groupask.state.GaskBottomData
import com.garnomex.biz.item.groupask.view.GroupAskDetailActivity
import com.garnomex.biz.item.groupask.viewmodel.GroupAskDetailViewModel
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.service.discuss.IDiscussService
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.garnomex.plugin.publish.api.PublishServiceApi

class GaskFooterSectionOld(
    private var rootView: View,
    private var nextTrackHandler: ITrackHandler,
) : Section<GaskBottomData> {

    var viewModel: GroupAskDetailViewModel? = null
    /**
     * This supplies the label strings and hosts the publish-for-result call. It is read at bind
     * and click time, not at construction.
     */
    var activity: GroupAskDetailActivity? = null

    /**
     * Request code passed with the activity to publishAnswerForResult to tag this publish request.
     */
    private val publishRequestCode = 1123

    private val followButton: View = rootView.findViewById(R.id.gask_bottom_follow)
    private val moreButton: View = rootView.findViewById(R.id.gask_bottom_more)
    private val answerButton: View = rootView.findViewById(R.id.gask_bottom_answer)

    private val leftIcon: VectorImageView = rootView.findViewById(R.id.iv_gask_detail_bottom_left)
    private val leftText: TextView = rootView.findViewById(R.id.tv_gask_detail_bottom_left)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun needsUpdate(): Boolean {
        return super.needsUpdate()
    }

    override fun bind(data: GaskBottomData) {
        if (data.isChecking) {
            rootView.visibility = View.GONE
            // Returning here leaves listeners from any earlier bind on the hidden buttons and
            // skips the label update.
            return
        } else {
            rootView.visibility = View.VISIBLE
        }
        // One flag picks both parts. For example, isMember true gives the ok icon with the focused
        // string, and false gives the add icon with the focus string.
        val leftTextString = if (data.isMember) {
            leftIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_ok))
            activity?.getString(R.string.focused)
        } else {
            leftIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_nav_add))
            activity?.getString(R.string.focus)
        }
        // When activity is null, the label string is null and the TextView shows no text.
        leftText.text = leftTextString
        followButton.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(view: View) {
                // The section itself is handed to doFollow. If viewModel is null at click time,
                // the tap has no effect.
                viewModel?.doFollow(this@GaskFooterSectionOld)
            }
        })
        moreButton.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View) {
                // Without a circle id, fall back to the hot discussion page
                if (TextUtils.isEmpty(data.circleId)) {
                    // The event is logged before navigating and records this page as its source
                    // along with the group id.
                    val logObject = GoMoreDiscussObj()
                    logObject.setSourcePage("gask_detail")
                    logObject.setGroupAskId(data.gid)
                    EventLogger.log(this@GaskFooterSectionOld, Event.create("go_more_discuss").addLogObj(logObject))
                    val discuss = CMC.getService(IDiscussService::class.java)
                    discuss.goGroupHot(rootView.context)
                } else {
                    val circle = CMC.getService(ICircleService::class.java)
                    // Only reached with a non-empty circle id, which opens that circle's tag page
                    // on its discuss tab with an empty second argument.
                    circle.goCircleTag(rootView.context, data.circleId, "", "discuss")
                }
            }
        })
        answerButton.setOnClickListener {
            // A logged-out tap opens the login page and returns. Nothing is published or logged,
            // and the user must tap again after logging in.
            if (!SessionManager.getInstance().isLogin) {
                CMC.getService(IAccountService::class.java).goLoginPage(rootView.context, null)
                return@setOnClickListener
            }
            activity?.run {
                // Title and group id are passed as they are, without defaults. This call is
                // skipped entirely when activity is null.
                CMC.getPluginService(PublishServiceApi::class.java).publishAnswerForResult(this, data.title, data.gid, publishRequestCode)
            }
            // Inside this plain lambda, this is the section. The event is logged for every
            // logged-in tap, even when activity is null and nothing was opened.
            EventLogger.log(this, Event.create("go_publish_ganswer"))
        }
    }

    override fun getRootView(): View = rootView
    override fun setRootView(view: View) { rootView = view }
    override fun getNextTrackHandler(): ITrackHandler = nextTrackHandler
    override fun setNextTrackHandler(handler: ITrackHandler) { nextTrackHandler = handler }

    override fun setNextHandler(handler: ITrackHandler) {
        this.nextTrackHandler = handler
    }

    override fun getNextHandler(): ITrackHandler {
        return nextTrackHandler
    }

    override fun handleTrackEvent(event: Event) {

    }
}
