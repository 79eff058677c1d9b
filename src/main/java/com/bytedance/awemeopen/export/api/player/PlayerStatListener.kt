/*
 * Callbacks that receive player start, stop and other events by name, optionally with an integer
 * value.
 */
package com.bytedance.awemeopen.export.api.player

interface PlayerStatListener {
  fun onPlayerStart(eventName: String)

  fun onPlayerStop(eventName: String)

  fun onPlayerEvent(eventName: String)

  fun onPlayerEventWithValue(eventName: String, value: Int?)
}
