package com.bytedance.awemeopen.apps.framework.feed.mix

import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.infra.base.app.AppHolder

/**
 * The title of a mix list row: the episode the item is in the mix, then its description. An item
 * that names no episode shows its description alone.
 */
object MixTextHelper {
    fun format(aweme: Aweme): String {
        val episode = aweme.mixInfo?.statis?.currentEpisode ?: 0
        if (episode <= 0) {
            return aweme.desc
        }
        val index = AppHolder.getApplication().getString(R.string.aos_mix_current_episode_index, episode)
        return if (aweme.desc.isEmpty()) index else "$index | ${aweme.desc}"
    }
}

/** The description to show when a translation is asked for: the model holds no translated text, so the description itself. */
fun Aweme.getTranslateDecs(): String = desc
