/*
 * Holds user and content checks over a nullable Aweme: secUid matching against a supplied user
 * string, that match combined with a type or privacy check, and playability and picture-type
 * tests; a null Aweme yields false.
 */
package com.bytedance.awemeopen.bizmodels.rules

import android.text.TextUtils
import com.bytedance.awemeopen.bizmodels.feed.Aweme

/**
 * 用户相关的规则定义。
 */
object FeedUserRules {
    val instance get() = this

    //<editor-fold  desc="User">

    /**
     * SecUID匹配
     */
    @JvmStatic
    fun matchesUser(aweme: Aweme?, userHolder: () -> String): Boolean {
        // The holder is invoked on every call, so the current user string is read each time.
        return TextUtils.equals(aweme?.author?.secUid, userHolder.invoke())
    }

    @JvmStatic
    fun matchesUserWithType(aweme: Aweme?, userHolder: () -> String): Boolean {
        return matchesUser(aweme, userHolder) && FeedTypeRules.isTypeOneFeed(aweme)
    }

    fun isUserAllowed(aweme: Aweme?, userHolder: () -> String): Boolean {
        if (aweme != null && matchesUser(aweme, userHolder)) {
            // A matching user is allowed only when isStatusPrivate() returns true.
            return aweme.isStatusPrivate()
        }
        return false
    }

    //</editor-fold>

    @JvmStatic
    fun isPlayable(aweme: Aweme?): Boolean {
        return aweme?.status?.isPlayable == true
    }

    @JvmStatic
    fun isPreviewable(aweme: Aweme?): Boolean {
        return aweme?.status?.isPreviewable == true
    }

    @JvmStatic
    fun isPictureFeed(aweme: Aweme?): Boolean {
        return aweme != null && aweme.awemeType == 2
    }

    fun isSinglePicture(aweme: Aweme?): Boolean {
        // At most one image counts as single, e.g. type 68 with an empty list returns true, with a
        // null list false.
        return aweme != null && aweme.awemeType == 68 && aweme.images != null && aweme.images!!.size <= 1
    }
}
