/*
 * Binds group-ask bottom-bar data to a footer with a write-answer button and an invite text and
 * icon. bind hides the whole footer while the data is still being checked. Otherwise it attaches
 * click handlers that capture that bind's data. Write-answer goes through showPublishAnswer to the
 * publish plugin's answer dialog. Both invite views launch the invite search screen with the group
 * id and the question info read from viewModel when the view is tapped. The track-handler
 * accessors only store and return the handler given at construction or set later.
 */
package com.garnomex.biz.item.section

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.garnomex.biz.item.R
import com.garnomex.biz.item.groupask.state.GaskBottomData
import com.garnomex.biz.item.groupask.view.GaskInviteSearchActivity
import com.garnomex.biz.item.groupask.viewmodel.GroupAskDetailViewModel
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.garnomex.plugin.publish.api.PublishServiceApi

class GaskFooterSectionNew(
    private var rootView: View,
    private var nextTrackHandler: ITrackHandler,
) : Section<GaskBottomData> {

    /**
     * This is read only when an invite view is tapped, so it may be assigned after bind. If it is
     * still null at that moment, the invite screen gets a null question info.
     */
    var viewModel: GroupAskDetailViewModel? = null

    private val writeAnswerView: TextView = rootView.findViewById(R.id.tv_write_answer)
    private val inviteTextView: TextView = rootView.findViewById(R.id.tv_bottom_invite)
    private val inviteIconView: ImageView = rootView.findViewById(R.id.iv_bottom_invite)

    /**
     * The body makes no login check of its own. Any login gating for the answer dialog comes only
     * from this annotation.
     */
    @Checkpoint(value = "login", async = true, force = true)
    fun showPublishAnswer(data: GaskBottomData) {
        // If the root view's context is not an Activity, the tap does nothing and shows no error.
        val activity = rootView.context as? Activity
        if (activity != null) {
            CMC.getPluginService(PublishServiceApi::class.java).run {
                // A missing title or group id is sent as an empty string, so the dialog always
                // gets non-null text.
                showPublishAnswerDialog(activity, data.title ?: "", data.gid ?: "")
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun needsUpdate(): Boolean {
        return super.needsUpdate()
    }

    override fun bind(data: GaskBottomData) {
        if (data.isChecking) {
            // Listeners from an earlier non-checking bind stay attached, but they cannot be
            // reached while the footer is gone.
            rootView.visibility = View.GONE
        } else {
            rootView.visibility = View.VISIBLE
            // Each bind replaces all three listeners, so every click uses the data from the latest
            // non-checking bind.
            writeAnswerView.setOnClickListener {
                showPublishAnswer(data)
            }
            inviteTextView.setOnClickListener {
                GaskInviteSearchActivity.launch(rootView.context, data.gid, viewModel?.questionInfo)
            }
            inviteIconView.setOnClickListener {
                GaskInviteSearchActivity.launch(rootView.context, data.gid, viewModel?.questionInfo)
            }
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
