/*
 * Holds the entrance type, feed position and elapsed time of one play for PlayReporter.
 */
package com.bytedance.awemeopen.apps.framework.player.report

class PlaySession {

    var entranceType = ""
    var duration: Long = 0
    var position = 0

    var startTime: Long

    /**
     * Leaves startTime at 0; only the entrance-type constructor starts the clock.
     */
    constructor() {
        startTime = 0
    }

    constructor(entranceType: String) : this() {
        this.startTime = System.currentTimeMillis()
        this.entranceType = entranceType
    }

    /**
     * Measures from construction and overwrites any earlier value on each call.
     */
    fun recordDuration() {
        duration = System.currentTimeMillis() - startTime
    }
}
