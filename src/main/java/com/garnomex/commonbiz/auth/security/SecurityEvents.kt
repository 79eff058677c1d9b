/*
 * Lists the scene names that are passed as plain strings to BcyGuardSecurity.reportEvent. The
 * shown code sends FIRST_LAUNCH, COLD_START and DID_IID_UPDATE. Each value is sent exactly as
 * written, so the hyphenated DID_IID_UPDATE string differs in form from the underscore style of
 * the others.
 */
package com.garnomex.commonbiz.auth.security

class SecurityEvents {

    companion object {
        const val FIRST_LAUNCH = "first_launch"
        const val COLD_START = "cold_start"
        const val LOGIN = "login"
        const val UPDATE_PROFILE = "update_profile"
        const val ITEM_PUBLISH = "item_publish"
        const val COMMENT = "comment"
        const val FOLLOW = "follow"
        const val COLLECT = "collect"
        const val REPORT = "report"
        const val DID_IID_UPDATE = "did-iid-update"
        const val MODE_CHANGE = "mode_change"
        const val PUBLISH_ITEM = "publish_item"
        const val EDIT_ITEM = "edit_item"
        const val PUBLISH_COMMENT = "publish_comment"
        const val PUBLISH_REPLY = "publish_reply"
        const val PUBLISH_DANMAKU = "publish_danmaku"
        const val EDIT_INFO = "edit_info"
        const val REPOST_ITEM = "repost_item"
        const val PRIVATE_MESSAGE = "private_message"
        const val CLICK_PRAISE = "click_praise"
        const val CLICK_FOLLOW = "click_follow"
        const val VIEW_ITEM = "view_item"
    }
}
