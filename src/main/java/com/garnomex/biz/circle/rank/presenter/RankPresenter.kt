/*
 * Bridges CircleFetcher to a CircleRankView. Each load call starts a fetch and forwards the result
 * or error message to the matching view method, keeping no state besides the view.
 */
package com.garnomex.biz.circle.rank.presenter

import com.garnomex.biz.circle.rank.CircleRankView
import com.garnomex.biz.circle.utils.net.CircleFetcher
import com.garnomex.commonbiz.model.CircleStatus

class RankPresenter(private var rankView: CircleRankView) : RankDataLoader {
    override fun loadRank(count: Int, type: String) {
        // Uses the count overload with a fixed -1. Success and failure go to the view's rank
        // methods.
        CircleFetcher.loadTopListCircles(count, -1, type, object : RankDataLoader.RankDataCallback {
            override fun onRankLoaded(list: List<CircleStatus>) {
                rankView.showRankList(list)
            }

            override fun onRankError(message: String) {
                rankView.showRankError(message)
            }

        })
    }

    override fun loadTypes(type: String) {
        // Fetches top-list circles for type without a count and sends them to showStatusList or
        // showStatusError.
        CircleFetcher.loadTopListCircles(type, object : RankDataLoader.RankDataCallback {
            override fun onRankLoaded(list: List<CircleStatus>) {
                rankView.showStatusList(list)
            }

            override fun onRankError(message: String) {
                rankView.showStatusError(message)
            }

        })
    }
}
