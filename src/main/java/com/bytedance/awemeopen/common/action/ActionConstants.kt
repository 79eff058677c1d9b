/*
 * Exposes NO_ACTION_CODE as a compile-time constant through the companion object.
 */
package com.bytedance.awemeopen.common.action

class ActionConstants {
  companion object {
    const val NO_ACTION_CODE = -888
  }
}
