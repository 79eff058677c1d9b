/*
 * String constants grouped into nested objects, each holding analytics event names, parameter
 * keys, or parameter values. Every entry is a const val, so its value is a compile-time constant
 * inlined into each caller. Renaming a constant changes nothing at runtime. Changing a string
 * value changes what every user of that constant compares or sends.
 */
package com.garnomex.commonbiz.events

object EventNames {
    object RequestEvents {
        const val REQUEST_WITHOUT_RESPONSE = "request_without_response"
    }

    /**
     * Only the first three values carry the "bcy_ad_" prefix and the rest have no shared prefix,
     * so no value can be derived from its constant name.
     */
    object AdEvents {
        const val AD_LIKE = "bcy_ad_like"
        const val AD_DISLIKE = "bcy_ad_dislike"
        const val AD_CLICK = "bcy_ad_click"
        const val BANREC = "banrec"
        const val RECOMMEND_CHANNEL_IMPRESSION = "recommend_channel_impression"
        const val RECOMMEND_CHANNEL_SWITCH = "recommend_channel_switch"
        const val POP_UP_SCORING = "pop_up_scoring"
        const val SCORING_FINISH = "scoring_finish"
        const val SHARE_IMPRESSION = "share_impression"
        const val COMMENT_SECTION_IMPRESSION_STAYTIME = "comment_section_impression_staytime"
    }

    object EventParams {
        const val AD_IMPRESSION_TYPE = "ad_impression_type"
        const val AD_INTERACTION = "ad_interaction"
        const val DISLIKE_REASON = "dislike_reason"
        const val IS_AD = "is_ad"
        const val AD_ID = "ad_id"
        const val RANK = "rank"
        const val POSITION = "position"
        const val AUTHOR_ID = "author_id"
        const val RECOMMEND_CHANNEL = "recommend_channel"
        const val STATUS = "status"
        const val ACTION_SOURCE = "action_source"
        const val SCORE_TYPE = "score_type"
        const val SCORE_TEXT = "score_text"
        const val STORE = "store"
        const val RELATIONSHIP = "relationship"
        const val PROBLEM_TYPE = "problem_type"
        const val STAY_TIME = "stay_time"
    }

    /**
     * This object mixes RECOMMEND_USER_LANE, whose value is its own name in lowercase, with short
     * status words such as "up", "on" and "off".
     */
    object UserLaneValues {
        const val RECOMMEND_USER_LANE = "recommend_user_lane"
        const val UP = "up"
        const val ON = "on"
        const val OFF = "off"
        const val FRIEND = "friend"
        const val HOST = "host"
        const val FOLLOW = "follow"
        const val NO_RESPONSE = "no_response"
        const val NO_MORE_RESPONSE = "no_more_response"
        const val LAST_ITEM = "last_item"
    }

    object CommentEvents {
        const val DETAIL_COMMENT_REPLY = "detail_comment_reply"
        const val DETAIL_COMMENT = "detail_comment"
    }
}
