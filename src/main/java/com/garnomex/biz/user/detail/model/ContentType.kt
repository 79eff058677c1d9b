/*
 * Holds the string values sent as the layout and post-kind filters of user feed requests.
 */
package com.garnomex.biz.user.detail.model

object ContentType {
    const val GRID = "grid"
    const val TIMELINE = "timeline"
    const val WORK = "work"
    const val ACTIVITY = "activity"
}
