/*
 * Holds global mutable state in one object. Fields start at defaults, such as processMode -1 and
 * empty strings, until callers assign them. TimonLog.debug reads debugMode.
 */
package com.bytedance.timonbase

import android.app.Application

/**
 * Global state
 * **/
object TimonState {
    const val SDK_VERSION = "2.13.1"
    var debugMode = false
    var reportEnabled = false
    var application: Application? = null
    var processMode = -1
    var processName: String = ""
    var buildFlavor: String = ""

    var startTime = 0L
    var lastReportTime = 0L

    var defaultTagProvider: (() -> String) = { "" }

    var tagPrefix: String = ""

    var uploadEnabled = true

    var crashEnabled = true

    var networkEnabled = true

    var permissionEnabled = true
}
