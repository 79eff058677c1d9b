/*
 * Holds the views of one followed-circle row and the CircleStatus bound to it, and keeps the row's
 * follow button in step with follow events posted on the default EventBus. The holder registers
 * itself as a subscriber when its view attaches to a window and unregisters when it detaches, so
 * only attached rows receive events.
 */
package com.garnomex.biz.circle.usercircle.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.circle.R
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.service.circle.model.CircleTabItem
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.button.BcyButtonNew
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CircleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val followButton: BcyButtonNew
    val cover: BcyImageView
    val title: TextView
    val detail: TextView
    val circleBackground: ViewGroup
    /**
     * Set by CircleAdapter on each bind and read when a follow event arrives.
     */
    private var circle: CircleStatus? = null
    fun setCircle(circle: CircleStatus?) {
        this.circle = circle
    }

    fun getCircle(): CircleStatus? {
        return circle
    }

    fun setCircleStatus(circle: CircleStatus?) {
        this.circle = circle
    }

    @Subscribe
    fun onFollowEvent(item: CircleTabItem?) {
        // Compares the event's label with the bound circle id; with no circle bound the left side
        // is null, so only an item with a null label matches.
        if (circle?.id == item?.label) {
            // 122: followed state, 120: not followed state
            followButton.state = if (item?.isSelected == true) 122 else 120
        }
    }

    init {
        followButton = itemView.findViewById<BcyButtonNew>(R.id.follow)
        cover = itemView.findViewById<BcyImageView>(R.id.cover)
        title = itemView.findViewById<TextView>(R.id.title)
        detail = itemView.findViewById<TextView>(R.id.detail)
        circleBackground = itemView.findViewById(R.id.circle_background)
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The isRegistered checks keep repeated attach or detach callbacks from
                // registering or unregistering the holder twice.
                if (!EventBus.getDefault().isRegistered(this@CircleViewHolder)) {
                    EventBus.getDefault().register(this@CircleViewHolder)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                if (EventBus.getDefault().isRegistered(this@CircleViewHolder)) {
                    EventBus.getDefault().unregister(this@CircleViewHolder)
                }
            }
        })
    }
}
