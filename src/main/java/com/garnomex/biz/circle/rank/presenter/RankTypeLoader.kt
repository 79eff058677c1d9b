/*
 * Requests circle rank types and reports a CircleRankType or error text through its callback.
 */
package com.garnomex.biz.circle.rank.presenter

import com.garnomex.biz.circle.rank.model.CircleRankType

interface RankTypeLoader {
    fun loadRankTypes()

    interface RankTypeCallback {
        fun onRankTypesLoaded(list: CircleRankType)

        fun onRankTypesError(str: String)
    }
}
