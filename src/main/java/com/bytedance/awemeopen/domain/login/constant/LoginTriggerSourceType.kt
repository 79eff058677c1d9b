/*
 * Enumerates login trigger sources, each carrying an uploadValue equal to its constant name.
 */
package com.bytedance.awemeopen.domain.login.constant

enum class LoginTriggerSourceType(val uploadValue: String) {
    follow("follow"), like("like"), share("share"), report("report"),
    anchor_click("anchor_click"), collect("collect"), collect_mix("collect_mix")
}
