/*
 * String key constants for bangumi viewing history and history chapters.
 */
package com.garnomex.biz.bangumi.history

class HistoryKeys {

    companion object {
        const val BANGUMI = "bangumi"
        const val HISTORY_BANGUMI = "history_bangumi"
        const val HISTORY_BANGUMI_CHAPTER = "history_bangumi_chapter"
    }

}
