/*
 * Parses a feed card's raw JSON into a GameCenterFeed once and stores it on the card detail. It
 * returns without work for a null feed or detail, a cardType other than 5, null rawData, or an
 * already parsed value.
 */
package com.garnomex.commonbiz.feedcore.mapper

import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.GameCenterFeed
import com.garnomex.lib.base.utils.BCYGson
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object GameCenterFeedParser {

    // Hotfix redirect hook
    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null

    const val FLAG_NONE = 0

    const val FLAG_FIRST = 1

    const val FLAG_SECOND = 2

    fun parseGameCenterFeed(feed: Feed?) {
        if (PatchProxy.proxy(arrayOf(feed), this, quickRedirect, false, 19127).isSupported) {
            return
        }
        if (feed == null) {
            return
        }
        val detail = feed.rawDataCardDetail ?: return
        if (detail.cardType != 5 || detail.rawData == null) {
            return
        }
        if (detail.gameCenterFeed != null) {
            return
        }
        // Exceptions are printed and swallowed, so gameCenterFeed stays null and a later call will
        // try the parse again.
        try {
            detail.gameCenterFeed = BCYGson.get().fromJson(detail.rawData, GameCenterFeed::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
