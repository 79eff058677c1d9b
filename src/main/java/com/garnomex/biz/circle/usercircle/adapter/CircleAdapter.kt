/*
 * Binds a list of CircleStatus records to rows of followed circles and handles each row's follow
 * button and tap. On bind, the record is stored on the CircleViewHolder, then the text, counts,
 * cover and button state are filled in, and click listeners that capture that record are attached.
 * A follow tap goes to toggleFollow, which asks for confirmation only before an unfollow.
 * followCircle then sends the request, and FollowCallback updates the record and the button when
 * the answer arrives. A row tap opens either an event page or the circle feed with a tracking
 * handler.
 */
package com.garnomex.biz.circle.usercircle.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.utils.net.CircleFetcher
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.service.event.service.IEventService
import com.garnomex.design.button.BcyButtonNew
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.cmc.CMC
import kotlin.math.max

class CircleAdapter(
    private val context: Context,
    private val circles: List<CircleStatus>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        return CircleViewHolder(
            layoutInflater.inflate(
                R.layout.my_circle_follow_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return circles.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val circleViewHolder = holder as CircleViewHolder
        val data = circles[position]
        // Stored so that the holder's event bus subscriber can match follow events to this row's
        // circle id.
        circleViewHolder.setCircleStatus(data)
        circleViewHolder.title.text = data.name
        circleViewHolder.detail.text =
            formatCounts(data.followCount, data.postCount)
        XImageLoader.getInstance().displayImage(data.cover, circleViewHolder.cover)
        // 122: followed state, 120: not followed state
        circleViewHolder.followButton.state = if (data.followStatus) 122 else 120
        // Listeners are set again on every bind because holders are reused; each one captures the
        // record for this position.
        circleViewHolder.followButton.setOnClickListener {
            toggleFollow(
                data,
                circleViewHolder.followButton
            )
        }
        circleViewHolder.circleBackground.setOnClickListener { openCircle(data) }
    }

    /**
     * Negative counts are clamped to zero before formatting: followCount -3 and postCount 12 are
     * passed as 0 and 12, in that order.
     */
    private fun formatCounts(followCount: Long, postCount: Long): String {
        val template: String =
            context.getString(R.string.my_follow_circle_details)
        return String.format(template, max(0L, followCount), max(0L, postCount))
    }

    private fun openCircle(circleStatus: CircleStatus) {
        // Event circles open the event detail page through a service lookup; if no IEventService
        // is found, the tap does nothing.
        if ("event" == circleStatus.type) {
            val service = CMC.getService(IEventService::class.java)
            service?.goEventDetail(context, circleStatus.id)
        } else {
            FeedManager.getInstance().secondaryStyle.openCircle(
                context, "",
                HashtagTrackHandler(
                    circleStatus
                ),
                circleStatus.id, circleStatus.name, circleStatus.type
            )
        }
    }

    /**
     * Adds the circle's id, name and request id, plus fixed page, scene and source values, to each
     * event tracked from the opened circle.
     */
    class HashtagTrackHandler(private val circleStatus: CircleStatus) : TrackHandlerWrapper() {
        override fun handleTrackEvent(event: Event) {
            event.addParams("current_page", "hashtag")
            event.addParams("hashtag_id", circleStatus.id)
            event.addParams("hashtag_name", circleStatus.name)
            event.addLogObj(LogPb.create().setRequestId(circleStatus.requestID))
            event.addParams("scene_name", "myself")
            event.addParams("source_page", "my_hashtag")
            event.addParams("source_branch_page", "recommend")
        }
    }

    private fun toggleFollow(circle: CircleStatus, followButton: BcyButtonNew) {
        // Only an unfollow asks for confirmation; the dialog's action then runs the same request
        // that a plain follow sends.
        if (circle.followStatus == true) {
            ConfirmDialog.Builder(context)
                .setDescString(context.getString(R.string.my_follow_circle_dialog_desc))
                .setCancelString(context.getString(R.string.mydialog_cancel))
                .setActionString(context.getString(R.string.mydialog_confirm))
                .setActionClickListener {
                    followCircle(circle, followButton)
                }
                .create()
                .safeShow()
        } else {
            followCircle(circle, followButton)
        }
    }

    private fun followCircle(circle: CircleStatus, button: BcyButtonNew) {
        // Read once, so the action string and the callback agree on the state the request was sent
        // from.
        val followStatus = circle.followStatus
        CircleFetcher.followCircle(
            null, circle.id,
            circle.name,
            circle.type,
            if (followStatus) "unfollow" else "follow",
            FollowCallback(circle, followStatus, button)
        )
    }

    inner class FollowCallback(
        private val status: CircleStatus,
        private val followed: Boolean,
        private val followButton: BcyButtonNew
    ) : ICircleService.CircleFollowCallback {
        /**
         * The state is set from the captured value, not by toggling the field: a request sent as
         * "unfollow" (followed true) leaves followStatus false even if the field changed in
         * between. Only an unfollow shows a toast.
         */
        override fun onFollowSuccess(data: String) {
            status.followStatus = !followed
            if (status.followStatus) {
                followButton.state = 122
            } else {
                followButton.state = 120
                MyToast.show(context, context.getString(R.string.cancle_focus_succ))
            }
        }

        /**
         * On failure the record and the button are left unchanged, and the message is shown.
         */
        override fun onFollowFailure(message: String) {
            MyToast.show(context, message)
        }
    }
}
