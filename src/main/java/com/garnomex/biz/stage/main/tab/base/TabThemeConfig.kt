package com.garnomex.biz.stage.main.tab.base

/**
 * Resource ids for one theme, keyed by index in BaseTabItem.themeConfigs. The text color ids
 * default to 0 and must be set before applyTheme, because ContextCompat.getColor throws for id 0.
 */
class TabThemeConfig(
        var selectedResInt: Int = -1,
        var unselectedResInt: Int = -1,
        var textSelectedColorResInt: Int = 0,
        var textUnselectedColorResInt: Int = 0,
        var lottieResInt: Int = -1)
