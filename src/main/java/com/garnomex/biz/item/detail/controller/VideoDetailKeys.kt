/*
 * Holds string keys for video detail pages as compile-time constants; pageName is private and
 * readable only inside this object.
 */
package com.garnomex.biz.item.detail.controller

/**
 * Keys for video detail pages.
 */
object VideoDetailKeys {
     const val itemId = "item_id"
    const val type = "type"

    const val actionSource = "action_source"

    const val paramsVideoOptional = "params_video_optional"
    
    const val paramSourcePage = "param_source_page"
    

    private const val pageName = "VideoDetailPage"
}
