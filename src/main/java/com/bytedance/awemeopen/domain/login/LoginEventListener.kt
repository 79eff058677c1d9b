/*
 * Receives three kinds of login events (a push, a click at a position, and a result with a switch
 * flag), each tagged with its trigger source and push type.
 */
package com.bytedance.awemeopen.domain.login

import com.bytedance.awemeopen.domain.login.constant.LoginClickPosition
import com.bytedance.awemeopen.domain.login.constant.LoginPushType
import com.bytedance.awemeopen.domain.login.constant.LoginResult
import com.bytedance.awemeopen.domain.login.constant.LoginTriggerSourceType

interface LoginEventListener {
    fun onTriggerPush(triggerSourceType: LoginTriggerSourceType, loginPushType: LoginPushType)
    fun onTriggerClick(
        triggerSourceType: LoginTriggerSourceType,
        clickPosition: LoginClickPosition,
        loginPushType: LoginPushType
    )

    fun onTriggerResult(
        triggerSourceType: LoginTriggerSourceType,
        loginResult: LoginResult,
        switch: Boolean,
        loginPushType: LoginPushType
    )
}
