package com.garnomex.commonbiz.service.stage.service

/**
 * 定义启动配置信息
 *
 *
 */
class LaunchConfig {
    /**
     * 标题
     */
    var title: String? = null
    /**
     * 副标题
     */
    var subtitle: String? = null

    /**
     * 背景图地址
     */
    var imageUrl: String? = null

    /**
     * 动画时间长(秒),
     */
    var duration:Long = -1

    /**
     * 点击跳转地址
     */
    var linkUrl: String? = null

    /**
     * 按钮文案
     */
    var buttonText: String? = null

}
