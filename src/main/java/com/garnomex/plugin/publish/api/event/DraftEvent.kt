/*
 * Carries one integer event code, which stays -255 until a sender sets it.
 */
package com.garnomex.plugin.publish.api.event

class DraftEvent {
    var eventCode = -255

    companion object {
        /**
         * 草稿箱删除
         */
        const val DRAFT_DELETE_ALL: Int = 241
    }
}
