/*
 * Holds timestamps for the stages of a detail page load, with separate fields for the
 * preloaded-data path and the full-data path. It also has flags for whether data and images were
 * preloaded. Most times default to 0, while articleHtmlRenderTime and videoStartPlayTime default
 * to -1.
 */
package com.garnomex.biz.item.detail.timing

data class DetailLoadTimeData(
        var enterTime: Long = 0,
        var layoutCreatedTime: Long = 0,
        var firstScreenImageLoadTime: Long = 0,
        var preDataStartLoadTime: Long = 0,
        var preDataPreparedTime: Long = 0,
        var preDataRenderedTime: Long = 0,
        var preFirstImageLoadedTime: Long = 0,
        var dataStartLoadTime: Long = 0,
        var dataLoadedTime: Long = 0,
        var dataPreparedTime: Long = 0,
        var dataRenderedTime: Long = 0,
        var dataFirstFrameLoadedTime: Long = 0,
        var articleHtmlRenderTime: Long = -1,
        var videoStartPlayTime: Long = -1,
        var preLoaded: Boolean = false,
        var imagePreLoaded: Boolean = false
)
