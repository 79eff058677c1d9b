/*
 * Defines the callbacks a host forwards to each section; all but attachHost and onComplexLoaded
 * default to doing nothing.
 */
package com.garnomex.biz.item.detail.view.section

import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.garnomex.commonbiz.menu.item.MenuItem2
import com.garnomex.commonbiz.model.Complex
import com.garnomex.lib.videocore.event.VideoEvent

interface Section {

    fun attachHost(host: SectionHost)

    fun onComplexLoaded(complex: Complex)

    fun onComplexChanged(complex: Complex) {

    }

    fun onEvent(event: VideoEvent) {

    }

    /**
     * Returning true stops the host from offering the item to later sections.
     */
    fun onMenuItemSelected(menuItem: MenuItem2): Boolean {
        return false
    }

    fun onDispatchReason(reason: String) {

    }

    fun onLifecycleEvent(lifecycle: Lifecycle.Event, bundle: Bundle?) {

    }

    fun onConfigurationChanged(config: Configuration) {

    }

    /**
     * The host reports an active section if any one returns true.
     */
    fun isActive(): Boolean {
        return false
    }

}
