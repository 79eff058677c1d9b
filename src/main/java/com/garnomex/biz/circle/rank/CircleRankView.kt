/*
 * Display callbacks for two circle lists, ranked and status, each with its own error message.
 */
package com.garnomex.biz.circle.rank

import com.garnomex.commonbiz.model.CircleStatus

interface CircleRankView {
    fun showRankList(list: List<CircleStatus>)

    fun showRankError(message: String)

    fun showStatusList(list: List<CircleStatus>)

    fun showStatusError(message: String)
}
