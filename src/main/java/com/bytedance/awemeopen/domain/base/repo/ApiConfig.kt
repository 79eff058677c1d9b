/*
 * Holds the shared host URL that API objects put in front of their endpoint paths.
 */
package com.bytedance.awemeopen.domain.base.repo

object ApiConfig {
    const val BASE_URL = "https://open.douyin.com"
}
