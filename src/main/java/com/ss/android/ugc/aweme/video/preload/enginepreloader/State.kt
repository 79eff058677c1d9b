/*
 * Marks something as either Idle or Busy; only these two values exist.
 */
package com.ss.android.ugc.aweme.video.preload.enginepreloader

enum class State {
    Idle, Busy
}
