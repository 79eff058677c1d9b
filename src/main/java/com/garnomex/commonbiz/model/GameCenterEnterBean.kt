/*
 * Serializable state for a game center entry and its red dot, with no JSON key annotations.
 */
package com.garnomex.commonbiz.model

import java.io.Serializable

class GameCenterEnterBean : Serializable {
    var showGameCenter: Boolean = false
    var gameCenterSchema: String? = null
    //是否首次展示过入口
    var isFirstShow: Boolean = false
    var iconUrl: String? = null

    var isShowRedDot: Boolean = false
    var redDotSchema: String? = null
    /**
     * Stays Integer.MIN_VALUE until a red dot id is assigned.
     */
    var redDotId: Int = Integer.MIN_VALUE
}
