/*
 * Login click positions, each with its reported string.
 */
package com.bytedance.awemeopen.domain.login.constant

enum class LoginClickPosition(val uploadValue: String) {
    ClickPositionAuth("auth"), ClickPositionCancel("cancel")
}
