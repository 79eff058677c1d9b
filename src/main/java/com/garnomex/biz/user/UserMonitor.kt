/*
 * Turns each user-module outcome or timing into a small JSON payload and hands it, with a fixed
 * event name, to b_2.a. Every reporter lives in the companion and is @JvmStatic, so Java calls it
 * as UserMonitor.reportX(...), and Kotlin can also go through reporter. Result reporters pass
 * their JSON as the second argument of b_2.a, and timing reporters pass it as the third, with the
 * other slots null. Each call first writes a debug line when Logger.debug() is on. Any Throwable
 * from building or sending is printed and swallowed, so callers need no try block.
 */
package com.garnomex.biz.user

import com.garnomex.lib.net.BcyNetMonitor
import com.bytedance.apm.b_2
import com.bytedance.common.utility.Logger
import org.json.JSONObject

/**
 * Reports results and durations of user-module operations as APM events.
 */
class UserMonitor {

    companion object {
        /**
         * Tag on every debug line written by the reporters below.
         */
        private const val TAG = "BcyUserMonitor"
        /**
         * Values meant for the type argument of reportRecommendUserResult. Only 0 is checked
         * there, so TYPE_LAYOUT and any other number are reported as layout.
         */
        const val TYPE_DIALOG = 0
        const val TYPE_LAYOUT = 1

        /** The reporter that Kotlin callers name: the companion itself. */
        val reporter: Companion get() = this

        /**
         * Template for the single-status reporters: it logs if debug is on, wraps status under the
         * key "status", and sends it as upload_avatar_result. Any Int, negative ones included,
         * passes through unchecked.
         */
        @JvmStatic
        fun reportUploadAvatarResult(status: Int) {
            // The message string is built and logged only when Logger.debug() is true.
            if (Logger.debug()) {
                Logger.d(TAG, "uploadAvatarResult $status")
            }
            // Catching Throwable rather than JSONException means an Error raised inside b_2.a is
            // also printed and swallowed here.
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                // JSON goes in the second slot with the last two null; the timing reporters use
                // the third slot instead.
                b_2.a("upload_avatar_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * Same shape as reportUploadAvatarResult, under the event user_detail_result; the matching
         * duration is sent separately by reportUserDetailTime.
         */
        @JvmStatic
        fun reportUserDetailResult(status: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "userDetailResult $status")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                b_2.a("user_detail_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * Status only, under the event user_collection_result.
         */
        @JvmStatic
        fun reportUserCollectionResult(status: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "userCollectionResult $status")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                b_2.a("user_collection_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * Sends status, emptiness and placement together as one get_recommend_user_result event.
         */
        @JvmStatic
        fun reportRecommendUserResult(status: Int, isEmpty: Boolean?, type: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "getRecommendUserResult $status $isEmpty $type")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                // A null isEmpty goes through JSONObject.put(String, Object), which removes the
                // key, so the payload then holds only status and type.
                jsonObject.put("isEmpty", isEmpty)
                // Maps the Int to a label: 0 (TYPE_DIALOG) gives "dialog", while 1 (TYPE_LAYOUT)
                // or any other value, for example 7, gives "layout".
                jsonObject.put("type", if (type == 0) "dialog" else "layout")
                b_2.a("get_recommend_user_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * This and the next two reporters differ only in event name: user_collect_question_result,
         * user_collect_item_result and user_collect_collection_result.
         */
        @JvmStatic
        fun reportUserCollectQuestionResult(status: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "userCollectQuestionResult $status")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                b_2.a("user_collect_question_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        @JvmStatic
        fun reportUserCollectItemResult(status: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "userCollectItemResult $status")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                b_2.a("user_collect_item_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        @JvmStatic
        fun reportUserCollectCollectionResult(status: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "userCollectCollectionResult $status")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                b_2.a("user_collect_collection_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * The event sent is circle_info_result, while the debug text reads circlesInfoResult; only
         * the event name reaches b_2.a.
         */
        @JvmStatic
        fun reportCirclesInfoResult(status: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "circlesInfoResult $status")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                b_2.a("circle_info_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * Sends get_sidebar_ui_result carrying only the status.
         */
        @JvmStatic
        fun reportSidebarUiResult(status: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "getSidebarUiResult $status")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                b_2.a("get_sidebar_ui_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * Result half of the user-post pair; reportUserPostTime sends its duration as a separate
         * event.
         */
        @JvmStatic
        fun reportUserPostResult(status: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "userPostResult $status")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                b_2.a("user_post_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * user_like_enable_result and the next method's user_like_result are separate events, and
         * reportUserLikeTime carries the like duration.
         */
        @JvmStatic
        fun reportUserLikeEnableResult(status: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "userLikeEnableResult $status")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                b_2.a("user_like_enable_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        @JvmStatic
        fun reportUserLikeResult(status: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "userLikeResult $status")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                b_2.a("user_like_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * Timing reporter: a duration that BcyNetMonitor.isValidDuration rejects returns here
         * before any log or JSON work, so nothing is sent for it.
         */
        @JvmStatic
        fun reportUserDetailTime(duration: Long) {
            if (!BcyNetMonitor.isValidDuration(duration)) return
            if (Logger.debug()) {
                Logger.d(TAG, "userDetailTime $duration")
            }
            try {
                val jsonObject = JSONObject()
                // The duration's key repeats the event name, and the object goes in the third
                // b_2.a slot with the second left null.
                jsonObject.put("user_detail_time", duration)
                b_2.a("user_detail_time", null, jsonObject, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * Same checks and layout as reportUserDetailTime, using user_post_time as both the event
         * name and the key.
         */
        @JvmStatic
        fun reportUserPostTime(duration: Long) {
            if (!BcyNetMonitor.isValidDuration(duration)) return
            if (Logger.debug()) {
                Logger.d(TAG, "userPostTime $duration")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("user_post_time", duration)
                b_2.a("user_post_time", null, jsonObject, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * Same checks and layout as reportUserDetailTime, using user_like_time as both the event
         * name and the key.
         */
        @JvmStatic
        fun reportUserLikeTime(duration: Long) {
            if (!BcyNetMonitor.isValidDuration(duration)) return
            if (Logger.debug()) {
                Logger.d(TAG, "userLikeTime $duration")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("user_like_time", duration)
                b_2.a("user_like_time", null, jsonObject, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * Status-only report under the event user_info_update_result.
         */
        @JvmStatic
        fun reportUserInfoUpdateResult(status: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "userInfoUpdateResult $status")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                b_2.a("user_info_update_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * isMyself stays an Int in the payload under is_myself, not a Boolean, and both values are
         * sent as the caller gave them.
         */
        @JvmStatic
        fun reportUserFollowListResult(status: Int, isMyself: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "userFollowListResult $status $isMyself")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                jsonObject.put("is_myself", isMyself)
                b_2.a("user_follow_list_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * Adds the caller's login flag, unchecked, as is_login beside the status in
         * mine_tab_result.
         */
        @JvmStatic
        fun reportMineTabResult(status: Int, isLogin: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "mineTabResult $status $isLogin")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                jsonObject.put("is_login", isLogin)
                b_2.a("mine_tab_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * Validated like the other timing reporters, then mine_tab_time and is_login share the
         * third-slot object. The debug line shows only the duration.
         */
        @JvmStatic
        fun reportMineTabTime(duration: Long, isLogin: Int) {
            if (!BcyNetMonitor.isValidDuration(duration)) return
            if (Logger.debug()) {
                Logger.d(TAG, "mineTabTime $duration")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("mine_tab_time", duration)
                jsonObject.put("is_login", isLogin)
                b_2.a("mine_tab_time", null, jsonObject, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * Status-only report under the event change_password_result.
         */
        @JvmStatic
        fun reportChangePasswordResult(status: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "changePasswordResult $status")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                b_2.a("change_password_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * A null method removes the "method" key through JSONObject.put, so the event then carries
         * only status.
         */
        @JvmStatic
        fun reportRebindPhoneResult(status: Int, method: String?) {
            if (Logger.debug()) {
                Logger.d(TAG, "rebindPhoneResult $status $method")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                jsonObject.put("method", method)
                b_2.a("rebind_phone_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * Follows the same null rule as reportRebindPhoneResult: a null type leaves only status in
         * save_privacy_setting_result.
         */
        @JvmStatic
        fun reportSavePrivacySettingResult(status: Int, type: String?) {
            if (Logger.debug()) {
                Logger.d(TAG, "savePrivacySettingResult $status $type")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                jsonObject.put("type", type)
                b_2.a("save_privacy_setting_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * Status-only report under recommend_tags_result; the next method does the same for
         * select_tags_result.
         */
        @JvmStatic
        fun reportRecommendTagsResult(status: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "recommendTagsResult $status")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                b_2.a("recommend_tags_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        @JvmStatic
        fun reportSelectTagsResult(status: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "selectTagsResult $status")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                b_2.a("select_tags_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * Status-only report under the event upload_user_bg_result.
         */
        @JvmStatic
        fun reportUploadUserBgResult(status: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "uploadUserBgResult $status")
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                b_2.a("upload_user_bg_result", jsonObject, null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        /**
         * Goes through report, so the debug line is the event name followed by the status, for
         * example "follow_collection_result 1".
         */
        @JvmStatic
        fun monitorFollowCollection(status: Int) {
            report("follow_collection_result", status)
        }

        /**
         * Same path as monitorFollowCollection, under the event follow_group_result.
         */
        @JvmStatic
        fun monitorFollowGroup(status: Int) {
            report("follow_group_result", status)
        }

        /**
         * Shared body for the monitor* methods. JSONObject.put returns its own object, so the
         * chained call builds {"status": status} inline before passing it in the second slot, as
         * the result reporters do.
         */
        private fun report(event: String, status: Int) {
            if (Logger.debug()) {
                Logger.d(TAG, "$event $status")
            }
            try {
                b_2.a(event, JSONObject().put("status", status), null, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }
}
