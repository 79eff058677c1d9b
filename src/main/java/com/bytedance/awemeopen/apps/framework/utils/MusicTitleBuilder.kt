/*
 * Produces the music caption for a feed item and tells the optional callback whether music was
 * present. With music, a non-empty display mapping title on the aweme takes priority; otherwise
 * the title-and-author string is used, with an origin-sound suffix when the item qualifies.
 * Without music, a default music label is combined with the user's nickname.
 */
package com.bytedance.awemeopen.apps.framework.utils

import android.content.Context
import android.text.TextUtils
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.music.Music
import com.bytedance.awemeopen.export.api.ext.orEmptyList

object MusicTitleBuilder {
    interface MusicTitleCallback {
        fun onMusicPresent()
        fun onNoMusic()
    }

    fun buildMusicTitle(
        context: Context,
        music: Music?,
        user: User2?,
        aweme: Aweme,
        callback: MusicTitleCallback? = null
    ): String {
        val musicName: String?
        if (music != null) {
            // TextUtils.isEmpty treats null and empty the same, so a missing mapping title falls
            // through to the next branch.
            musicName = if (!TextUtils.isEmpty(aweme.musicDisplayMappingTitle)) {
                aweme.musicDisplayMappingTitle ?: ""
            } else if (shouldHideMusicTitle(music, aweme)) {
                music.title ?: ""
            } else {
                val urlList = music.playUrl?.urlList
                // The suffix needs every condition: not an ad, a non-empty pgc display title, a
                // status other than 0, a non-empty play URL list, and a non-null user whose
                // getIsGovMediaVip() returns false; a null user makes the last comparison false.
                if (!aweme.isAds && music.pgcSound?.displayTitle?.isNotEmpty() == true
                    && music.status != 0 && urlList != null && orEmptyList(urlList).size > 0
                    && user?.getIsGovMediaVip() == false
                ) {
                    // Appends full-width parentheses around the origin label, a full-width colon
                    // and the pgc display title after the formatted title and author.
                    context.resources.getString(
                        R.string.aos_music_title_with_music,
                        music.title,
                        music.author
                    ) + "（" + context.resources.getString(R.string.aos_sound_title_origin) + "：" + music.pgcSound?.displayTitle + "）"
                } else {
                    context.resources.getString(
                        R.string.aos_music_title_with_music,
                        music.title,
                        music.author
                    )
                }
            }
            callback?.onMusicPresent()
        } else {
            // A null user gives an empty nickname argument.
            musicName = context.resources.getString(
                R.string.aos_music_title,
                context.resources.getString(R.string.aos_music_info_default),
                if (user == null) "" else user.nickname
            )
            callback?.onNoMusic()
        }
        return musicName ?: ""
    }

    private fun shouldHideMusicTitle(music: Music?, aweme: Aweme?): Boolean {
        return false
    }
}
