/*
 * Holds mutable settings for one photo slideshow: area size, autoplay and animation timing, drag
 * permissions, progress bar and scale mode. singlePhotoConfig switches the same instance into a
 * still-image mode, and reset puts back the field defaults, so one object can be reused from item
 * to item.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model

class SlidesPhotosConfig {
    var height: Int = 0 //播放区域的高
    var width: Int = 0 //播放区域的宽
    var autoPlayEnabled: Boolean = true
    var dragEnabled: Boolean = true  // 可拖拽到后一个卡片
    var outDragEnabled: Boolean = true  // 可拖拽到外层
    var photoPlayDuration: Long = 1800L //间隔多久自动轮播一次
    var scrollAnimationDuration: Long = 700L //轮播滑动动画的时长
    var showProgressBar: Boolean = true
    var scaleType: ScaleType = ScaleType.AUTO_MODE
    var initPlayPosition = 0 //初始展示在第几张
    var enableProgressBarSwitch = true //是否允许打开进度条开关
    var progressInterval = 300L //进度条更新进度的时常
    var stopByDrag = true  //拖拽时中断播放
    var adapterSkinMode = false // 是否是皮肤模式

    /**
     * Stops autoplay, paging and the progress bar, but still lets a drag pass out to the outer
     * container.
     */
    fun singlePhotoConfig() {
        autoPlayEnabled = false
        dragEnabled = false
        outDragEnabled = true
        showProgressBar = false
        enableProgressBarSwitch = false
    }

    /**
     * Each value must match its field initializer above. A field left out here keeps the previous
     * item's value when the object is reused.
     */
    fun reset() {
        height = 0
        width = 0
        autoPlayEnabled = true
        dragEnabled = true
        outDragEnabled = true
        photoPlayDuration = 1800L
        scrollAnimationDuration = 700L
        showProgressBar = true
        scaleType = ScaleType.AUTO_MODE
        initPlayPosition = 0
        enableProgressBarSwitch = true
        progressInterval = 300L
        stopByDrag = true
        adapterSkinMode = false
    }
}
