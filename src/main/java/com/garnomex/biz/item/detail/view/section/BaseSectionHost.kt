/*
 * Fans host calls out to a fixed array of sections, in array order. The constructor attaches
 * itself and the shared track handler to each BaseSection. Events go to every section but the
 * sender and then to one optional external receiver. Menu selection and the active check stop at
 * the first section that answers true.
 */
package com.garnomex.biz.item.detail.view.section

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.garnomex.commonbiz.menu.item.MenuItem2
import com.garnomex.commonbiz.model.Complex
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.videocore.event.EventBus2
import com.garnomex.lib.videocore.event.VideoEvent

abstract class BaseSectionHost constructor(private val context: Context, private val nextHandler: ITrackHandler, private val sections: Array<out Section>) : SectionHost {

    private var eventReceiver: EventBus2.EventListener? = null

    /**
     * Sections that are not BaseSection get no host or handler here, so they must be attached by
     * other means.
     */
    init {
        for (section in sections) {
            if (section is BaseSection) {
                section.setNextHandler(nextHandler)
                section.attachHost(this)
            }
        }
    }

    override fun dispatchEvent(section: Section?, event: VideoEvent) {
        // Every section except the sender receives the event
        for (item in sections) {
            // Compared with equals; a null sender matches nothing, so every section gets the
            // event.
            if (item != section) {
                item.onEvent(event)
            }
        }
        // The receiver runs last and also sees events a section sent; after detachReceiver it is
        // skipped.
        eventReceiver?.onEvent(event)
    }


    override fun setEventReceiver(receiver: EventBus2.EventListener) {
        this.eventReceiver = receiver
    }

    override fun detachReceiver() {
        eventReceiver = null
    }

    override fun dispatchLifecycle(lifecycle: Lifecycle.Event, bundle: Bundle?) {
        for (item in sections) {
            item.onLifecycleEvent(lifecycle, bundle)
        }
    }

    override fun dispatchComplexLoaded(complex: Complex) {
        for (item in sections) {
            item.onComplexLoaded(complex)
        }
    }

    override fun dispatchReason(reason: String) {
        for (item in sections) {
            item.onDispatchReason(reason)
        }
    }

    override fun dispatchComplexChanged(complex: Complex) {
        for (item in sections) {
            item.onComplexChanged(complex)
        }
    }

    override fun getActivity(): Activity? {
        // A context that is not an Activity, such as an application context, yields null.
        return if (context is Activity) {
            context
        } else null
    }

    override fun getContext(): Context {
        return context
    }

    override fun hasActiveSection(): Boolean {
        for (item in sections) {
            if (item.isActive()) {
                return true
            }
        }
        return false
    }

    override fun dispatchConfiguration(config: Configuration) {
        for (item in sections) {
            item.onConfigurationChanged(config)
        }
    }

    /**
     * The first section returning true consumes the item; later sections are never asked, so array
     * order sets priority.
     */
    override fun dispatchMenuItem(menuItem: MenuItem2): Boolean {
        for (item in sections) {
            if (item.onMenuItemSelected(menuItem)) {
                return true
            }
        }
        return false
    }
}
