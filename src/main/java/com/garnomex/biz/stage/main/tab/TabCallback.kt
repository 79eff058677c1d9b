package com.garnomex.biz.stage.main.tab

/**
 * Told by TabResManager when a tab's operational style is ready (null: the styles were cleared).
 */
interface TabCallback {
    fun onTabEvent(tabStyle: TabStyle?)
}
