/*
 * Classifies a nullable Aweme by its status type and its author's follow status; a null Aweme,
 * status or field makes every check false.
 */
package com.bytedance.awemeopen.bizmodels.rules

import com.bytedance.awemeopen.bizmodels.feed.Aweme

object FeedTypeRules {
    //<editor-fold desc="Status">
    fun isTypeTwoFeed(aweme: Aweme?): Boolean = aweme?.status?.statusType == 2
    fun isTypeOneFeed(aweme: Aweme?): Boolean = aweme?.status?.statusType == 1
    fun isSpecialFeed(aweme: Aweme?): Boolean {
        return aweme?.status?.statusType?.let {
            when (it) {
                0 -> true
                // Status type 2 counts only when the author's follow status is also 2, while type
                // 0 always counts.
                2 -> aweme?.author?.followStatus == 2
                else -> false
            }
        } == true
    }

    //</editor-fold>

    //<editor-fold desc="Author">
    fun isAuthorTypeTwo(aweme: Aweme?): Boolean = aweme?.author?.followStatus == 2
    //</editor-fold>
}
