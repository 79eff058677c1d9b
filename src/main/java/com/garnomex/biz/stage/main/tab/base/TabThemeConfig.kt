/*
 * Resource ids for one tab theme, stored per index by BaseTabItem.
 */
package com.garnomex.biz.stage.main.tab.base

class TabThemeConfig(
        var selectedResId: Int = -1,
        var unselectedResId: Int = -1,
        var textSelectedColorRes: Int = 0,
        var textUnselectedColorRes: Int = 0,
        var lottieRes: Int = -1)
