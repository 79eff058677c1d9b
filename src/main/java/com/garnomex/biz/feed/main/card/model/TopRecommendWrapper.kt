/*
 * Holds one TopRecommendData in a read-only property.
 */
package com.garnomex.biz.feed.main.card.model

import com.garnomex.commonbiz.model.feed.TopRecommendData

class TopRecommendWrapper(
        val topRecommendData: TopRecommendData
)
