/*
 * Collects the string keys passed to EventCenter.dispatch, so senders and observers match on
 * shared constants instead of repeating literals. Each value is the snake_case form of its
 * constant's name.
 */
package com.garnomex.biz.item.event

object EventNames {

    const val followEvent = "follow_event"

    const val unfollowEvent = "unfollow_event"

    const val shareEvent = "share_event"

    /**
     * The share variants are separate keys, not sub-keys. An observer that matches shareEvent
     * exactly does not see these.
     */
    const val shareEventQq = "share_event_qq"

    const val shareEventWx = "share_event_wx"

    const val shareEventQzone = "share_event_qzone"

    const val shareEventWeibo = "share_event_weibo"

    const val collectionGoPre = "collection_go_pre"

    const val collectionGoNext = "collection_go_next"

    const val commentRefreshEvent = "comment_refresh_event"

    const val goPerson = "go_person"

    const val gaskInviteAll = "gask_invite_all"

    const val gaskInviteAllSearch = "gask_invite_all_search"

    const val gaskInviteSuccess = "gask_invite_success"

    const val gaskLoadMoreFriend = "gask_load_more_friend"

    const val gaskLoadMoreSearchUser = "gask_load_more_search_user"

    const val newNoteFirstImageLoaded = "new_note_first_image_loaded"

    const val sendQuickComment = "send_quick_comment"

}
