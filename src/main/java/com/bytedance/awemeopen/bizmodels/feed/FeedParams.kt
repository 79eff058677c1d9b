/*
 * Groups string constants by purpose under nested interfaces, each with a companion object, so
 * callers write forms such as FeedParams.ReportParams.GROUP_ID. The groups cover content type
 * names, report field keys, a half-screen height key, creative source names and user field keys.
 * Nothing in this file reads or writes these values.
 */
package com.bytedance.awemeopen.bizmodels.feed

interface FeedParams {
    /**
     * Content type names, all lowercase single words.
     */
    interface ContentTypes {
        companion object {
            const val VIDEO = "video"
            const val COMMENT = "comment"
            const val USER = "user"
            const val MUSIC = "music"
            const val LIVE = "live"
            const val IM = "im"
            const val IMAGE = "image"
            const val AD = "ad"
            const val FORWARD = "forward"
            const val MIX = "mix"
            const val HASHTAG = "hashtag"
            /**
             * The same value as CreativeParams.DOUPLUS, so comparing by value cannot tell a
             * content type from a creative source.
             */
            const val DOUPLUS = "douplus"
        }
    }

    /**
     * Keys for report fields, mostly snake_case.
     */
    interface ReportParams {
        companion object {
            const val EXTRA = "extra"

            const val APP_LANGUAGE = "app_language"

            const val GROUP_ID = "group_id"

            const val ITEM_ID = "item_id"

            const val CID = "cid"

            /**
             * Unlike the other report keys, this value is camelCase, so it must be matched exactly
             * as written.
             */
            const val IS_FIRST = "isFirst"

            const val IS_DOUPLUS = "is_douplus"

            const val LOCALE = "locale"

            const val OBJECT_ID = "object_id"

            const val OWNER_ID = "owner_id"

            const val REPORT_FROM = "report_from"

            const val REPORT_TYPE = "report_type"

            const val REPORT_AD_TYPE = "report_ad_type"

            const val SPAM = "spam"

            const val USER_ID = "user_id"

            const val VIDEO_OWNER_ID = "video_owner_id"

            const val COMMENT_WITH_EMOJI = "comment_with_emoji"

            const val REPORT_IS_TEEN = "report_is_teen"
        }
    }

    interface HalfScreenParams {
        companion object {
            const val HALF_SCREEN_HEIGHT = "half_screen_height"
        }
    }

    /**
     * Names of creative sources.
     */
    interface CreativeParams {
        companion object {
            const val CREATIVE = "creative"

            const val LANDING_PAGE = "landing_page"

            /**
             * The same value as ContentTypes.DOUPLUS.
             */
            const val DOUPLUS = "douplus"

            const val LONG_PRESS = "long_press"
        }
    }

    /**
     * Keys for user fields.
     */
    interface UserParams {
        companion object {
            const val UID = "uid"

            const val NICKNAME = "nickname"

            const val UNIQUE_ID = "unique_id"

            const val IS_BLOCKED = "is_blocked"
        }
    }
}
