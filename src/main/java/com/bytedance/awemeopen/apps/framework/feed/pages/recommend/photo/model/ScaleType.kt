package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model

/**
 * How a slide's image fits its page: AUTO_MODE picks by the image's ratio, FIT_CENTER shows it
 * whole.
 */
enum class ScaleType {
    AUTO_MODE,
    FIT_CENTER
}
