/*
 * Loads circle rank types through CircleFetcher and passes the result, or the error text,
 * unchanged to its RankTypeView. It keeps no state beyond that view.
 */
package com.garnomex.biz.circle.rank.presenter

import com.garnomex.biz.circle.rank.RankTypeView
import com.garnomex.biz.circle.rank.model.CircleRankType
import com.garnomex.biz.circle.utils.net.CircleFetcher

class RankTypePresenter(private val typeView: RankTypeView) : RankTypeLoader {
    override fun loadRankTypes() {
        CircleFetcher.loadCircleRankTypes(object : RankTypeLoader.RankTypeCallback {
            // The callback's list parameter is a single CircleRankType, forwarded as is.
            override fun onRankTypesLoaded(list: CircleRankType) {
                typeView.showRankTypes(list)
            }

            override fun onRankTypesError(str: String) {
                typeView.showRankTypesError(str)
            }

        })
    }

}
