/*
 * A FrameLayout that carries player-related references for a list item and forwards over-reason
 * strings to a ListPlayerDelegate. Construction gives it a transition name from a string resource.
 * dispatchOverReason hands a reason to the delegate, hasChildViews reports whether any child is
 * attached, and clearReferences drops the delegate and handler. Every method except
 * clearReferences first asks PatchProxy and skips its own body when the proxy reports isSupported.
 */
package com.garnomex.commonbiz.video.ui.list

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout

import com.garnomex.commonbiz.video.R
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.videocore.event.EventBus2
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.params.VideoParams
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ListPlayerContainer : FrameLayout {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    interface ListPlayerDelegate {
        fun onVideoEvent(event: VideoEvent)

        fun onOverReason(reason: String)
    }

    /**
     * Runs after the FrameLayout super call of whichever constructor is used, so every instance
     * gets the transition name.
     */
    init {
        initTransitionName()
    }

    var delegate: ListPlayerDelegate? = null
    var videoParams: VideoParams? = null
    var eventReceiver: EventBus2.EventListener? = null
    var nextHandler: ITrackHandler? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    fun initTransitionName() {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any>(), this, ListPlayerContainer.changeQuickRedirect, false, 21480)
        if (patchRedirect.isSupported) {
            return
        }
        // transitionName exists only from API 21, so older devices get no name; views given the
        // same string can be paired in shared element transitions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transitionName = resources.getString(
                R.string.transition_video
            )
        }
    }

    fun dispatchOverReason(overReason: String) {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(overReason),
                this,
                ListPlayerContainer.changeQuickRedirect,
                false,
                21481)
        if (patchRedirect.isSupported) {
            return
        }
        // With no delegate set, the reason is dropped silently.
        delegate?.onOverReason(overReason)
    }

    fun hasChildViews(): Boolean {
        val patchRedirect =
            PatchProxy.proxy(arrayOf<Any>(), this, ListPlayerContainer.changeQuickRedirect, false, 21482)
        return if (patchRedirect.isSupported) patchRedirect.result as Boolean else childCount > 0
    }

    /**
     * Only nextHandler and delegate are cleared, and videoParams and eventReceiver keep their
     * values; no PatchProxy check runs here.
     */
    fun clearReferences() {
        nextHandler = null
        delegate = null
    }
}
