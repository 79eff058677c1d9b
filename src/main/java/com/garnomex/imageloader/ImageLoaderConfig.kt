package com.garnomex.imageloader

import android.net.Uri

/**
 * Every member is nullable, so a missing config reads as no hosts, no rewrite and no limit.
 */
interface ImageLoaderConfig {
    /**
     * 按后缀匹配的图片域名列表，命中时以 path 作为缓存 key
     */
    val signedHosts: List<String>?

    /**
     * webp化开关和域名列表
     */
    val webpHosts: List<String>?

    /**
     * 加载链路 URL 改写
     */
    fun rewriteUri(uri: Uri): Uri?

    val limit: Int?
}
