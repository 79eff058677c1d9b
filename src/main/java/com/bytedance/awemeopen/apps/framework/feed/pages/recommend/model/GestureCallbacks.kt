/*
 * Holds optional tap, motion and cancel hooks, plus an interception check that returns true until
 * replaced.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model

import android.view.MotionEvent

class GestureCallbacks {
    var onTap: (() -> Unit)? = null
    var onMotion: ((MotionEvent, MotionEvent, MotionEvent) -> Unit)? = null
    var onCancel: (() -> Unit)? = null
    var canIntercept: () -> Boolean = { true }
}
