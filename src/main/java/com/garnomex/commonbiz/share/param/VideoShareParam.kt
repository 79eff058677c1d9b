/*
 * Adds a video URL and a ShareImage to ShareTextParam's title, content and url.
 */
package com.garnomex.commonbiz.share.param

class VideoShareParam(
    title: String,
    content: String,
    url: String = "",
    val videoUrl: String,
    val sharableImage: ShareImage
) : ShareTextParam(title, content, url)
