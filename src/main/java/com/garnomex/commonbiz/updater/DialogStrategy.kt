package com.garnomex.commonbiz.updater

import com.bytedance.news.common.service.manager.f
import com.ss.android.update.UpdateService

/**
 * Kinds of update dialog the red dot checker can be set up with.
 */
class DialogStrategy {
    class TeamSummaryData {
        /** The update state the about page reads. */
        val state = State()
    }

    class State {
        /** True when the update service has a newer version to install. */
        val isUpdateAvailable: Boolean
            get() = f.a(UpdateService::class.java)?.isCanUpdate(false) ?: false
    }
}
