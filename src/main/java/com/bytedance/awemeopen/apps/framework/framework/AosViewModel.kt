package com.bytedance.awemeopen.apps.framework.framework

import android.app.Application
import androidx.lifecycle.ViewModel
import com.bytedance.awemeopen.infra.base.app.AppHolder

/**
 * Base ViewModel class that all ViewModels in the app should extend.
 * Provides Application access.
 */
open class AosViewModel : ViewModel() {
    /**
     * Read once at construction, so AppHolder must already hold the application before any
     * ViewModel is created.
     */
    private val application: Application = AppHolder.getApplication()

    protected fun getApplication(): Application {
        return application
    }
}
