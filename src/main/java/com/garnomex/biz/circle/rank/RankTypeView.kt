/*
 * Receives the loaded circle rank types, or an error message instead.
 */
package com.garnomex.biz.circle.rank

import com.garnomex.biz.circle.rank.model.CircleRankType

interface RankTypeView {
    fun showRankTypes(type: CircleRankType)

    fun showRankTypesError(message: String)
}
