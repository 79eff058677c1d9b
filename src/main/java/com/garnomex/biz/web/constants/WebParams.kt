/*
 * Defines the string keys for options passed to web screens, covering the URL, title, title bar,
 * full screen and status bar settings.
 */
package com.garnomex.biz.web.constants

class WebParams {
    companion object {
        //基本参数
        const val paramUrl = "url"
        const val paramWhite = "white"
        const val paramBlack = "black"
        const val paramTitle = "title"

        const val paramUseWebviewTitle = "use_webview_title"
        const val paramHideTitleBarShadow = "hide_title_bar_shadow"

        //webview全屏
        const val paramFullScreen = "full_screen"
        //全屏布局是否插入statusbar高度
        const val paramAddStatusBarHeight = "add_status_bar_height"
        const val paramStatusBarHeight = "status_bar_height"
        //statusbar背景色
        const val paramStatusBarColor = "status_bar_color"

        const val paramDeviceId = "device_id"
        const val paramHideActionBar = "hide_action_bar"
        /**
         * The deep link handler sets this to true only when the route_type query equals "1".
         */
        const val paramFromBottom = "from_bottom"
    }
}
