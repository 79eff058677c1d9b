/*
 * Tracks the open login pages as strings in one process-wide lazy singleton. When the last page is
 * removed, it posts the stored resume action to the main handler if pendingFinish was set. It then
 * clears that action and the flag.
 */
package com.garnomex.biz.user.login

import com.garnomex.commonbiz.auth.service.ResumeActionManager
import com.garnomex.lib.base.handler.BcyHandlers

class ActivityTracker private constructor() {
    private val activities = arrayListOf<String>()

    /**
     * Stays true until the tracked list empties, so the resume action runs only after every login
     * page is gone.
     */
    var pendingFinish: Boolean = false

    fun addActivity(activity: String) {
        activities.add(activity)
    }

    fun removeActivity(act: String) {
        activities.remove(act)
        // Once the last tracked login page is gone, run the pending resume action if requested
        if (activities.isEmpty()) {
            if (pendingFinish) {
                ResumeActionManager.getInstance().resumeAction?.run {
                    BcyHandlers.main().post(this)
                }
            }
            ResumeActionManager.getInstance().clearResumeAction()
            pendingFinish = false
        }
    }

    companion object {
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityTracker()
        }

        @JvmStatic
        fun getInstance() = instanceHolder.value

    }
}
