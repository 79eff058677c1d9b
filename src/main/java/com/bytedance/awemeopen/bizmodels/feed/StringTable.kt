package com.bytedance.awemeopen.bizmodels.feed

import com.bytedance.awemeopen.bizmodels.feed.video.TextExtraStruct

object StringTable {
    private val hashTag = Regex("#([^#\\s]+)")

    /**
     * Adds a hashtag extra (type 1) for each "#name" in the description that no extra covers yet, so
     * the description view links it like the server's extras.
     */
    fun parseHashTags(aweme: Aweme) {
        val extras = aweme.textExtra.orEmpty().filterNotNull().toMutableList()
        hashTag.findAll(aweme.desc).forEach { match ->
            val start = match.range.first
            if (extras.none { start < it.end && it.start <= match.range.last }) {
                extras.add(TextExtraStruct().apply {
                    this.start = start
                    end = match.range.last + 1
                    type = 1
                    hashTagName = match.groupValues[1]
                })
            }
        }
        aweme.textExtra = extras.sortedBy { it.start }
    }
}
