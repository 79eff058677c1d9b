/*
 * Two load requests, plus the shared callback through which a fetch reports a circle list or an
 * error.
 */
package com.garnomex.biz.circle.rank.presenter

import com.garnomex.commonbiz.model.CircleStatus

interface RankDataLoader {
    fun loadRank(count: Int, type: String)

    fun loadTypes(type: String)

    interface RankDataCallback {
        fun onRankLoaded(list: List<CircleStatus>)

        fun onRankError(message: String)
    }
}
