package com.garnomex.commonbiz.feedcore

/**
 * 标记接口
 */
interface FeedMarker
