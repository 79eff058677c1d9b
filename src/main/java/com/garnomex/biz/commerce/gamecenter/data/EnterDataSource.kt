/*
 * Lets the repository read a bean, possibly null, through a callback, and store one.
 */
package com.garnomex.biz.commerce.gamecenter.data

import com.garnomex.commonbiz.model.GameCenterEnterBean

interface EnterDataSource {

    fun loadEnterBean(enterType: Int, callback: (bean: GameCenterEnterBean?) -> Unit)

    fun saveEnterBean(gameCenterEnterBean: GameCenterEnterBean)
}
