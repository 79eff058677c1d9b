/*
 * Observes login state: a bare change signal and updated LoginInfoContext details.
 */
package com.bytedance.awemeopen.common.login

interface LoginStateListener {

  fun onStateChanged()

  fun onLoginInfoChanged(info: LoginInfoContext)
}
