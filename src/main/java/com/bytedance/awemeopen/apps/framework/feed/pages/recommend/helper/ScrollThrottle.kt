/*
 * Flags calls that come within 1000 ms of a reference time. That time is set when the page index
 * moves to exactly one below currentIndex, and any other move clears it.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper

class ScrollThrottle {
    var currentIndex = 0
    private var armed = false
    private var lastTime = -1L
    fun isRapidRepeat(): Boolean {
        val now = System.currentTimeMillis()
        // A rapid call moves the reference to now, so calls under 1000 ms apart keep returning
        // true. With lastTime at -1 the difference is always far above 1000.
        val rapid = now - lastTime < 1000
        if (rapid) lastTime = now
        return rapid
    }

    fun onPageChanged(index: Int) {
        if (index == currentIndex - 1) {
            armed = true
            lastTime = System.currentTimeMillis()
        } else {
            armed = false
            lastTime = -1L
        }
    }
}
