/*
 * Lazily created singleton, built under a lock on the first getInstance, holding a pending resume
 * action and a fallback action. Each clear method drops only its own action and resets isEnabled
 * to true.
 */
package com.garnomex.commonbiz.auth.service

class ResumeActionManager private constructor() {
    var resumeAction: Runnable? = null
    var fallbackAction: Runnable? = null
    var isEnabled: Boolean? = true

    fun clearResumeAction() {
        resumeAction = null
        isEnabled = true
    }

    fun clearFallbackAction() {
        fallbackAction = null
        isEnabled = true
    }

    companion object {
        const val RESUME_ACTION_KEY = "resume_action"

        @kotlin.jvm.JvmStatic
        fun getInstance(): ResumeActionManager = lazyInstance.value

        private val lazyInstance = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ResumeActionManager()
        }
    }

}
