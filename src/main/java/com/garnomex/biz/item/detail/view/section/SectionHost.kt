/*
 * Declares what a page gives its sections: broadcast of events, lifecycle, configuration and data
 * changes, menu routing, and access to context, activity and focus.
 */
package com.garnomex.biz.item.detail.view.section

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.garnomex.commonbiz.menu.item.MenuItem2
import com.garnomex.commonbiz.model.Complex
import com.garnomex.lib.videocore.event.EventBus2
import com.garnomex.lib.videocore.event.VideoEvent

interface SectionHost {

    /**
     * With the default null sender every section receives the event; leaving out section means
     * passing event by name.
     */
    fun dispatchEvent(section: Section? = null, event: VideoEvent)


    fun hasActiveSection(): Boolean

    fun dispatchConfiguration(config: Configuration)

    fun dispatchMenuItem(menuItem: MenuItem2): Boolean

    fun dispatchComplexLoaded(complex: Complex)

    fun dispatchReason(reason: String)

    fun dispatchLifecycle(lifecycle: Lifecycle.Event, bundle: Bundle?)

    fun setEventReceiver(receiver: EventBus2.EventListener)

    fun detachReceiver()

    /** The item is gone (its status page already told the user): the page closes. */
    fun onContentNotExist() {
        // ActivitySectionHost and PageWidgetSectionHost override detachReceiver to also finish
        // their page.
        detachReceiver()
    }

    fun getActivity(): Activity?

    fun getContext(): Context

    fun hasWindowFocus(): Boolean

    fun dispatchComplexChanged(complex: Complex)
}
