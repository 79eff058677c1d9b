package com.bytedance.news.preload.cache;

/**
 * Order in which queued cache requests are fetched.
 */
public enum Priority {
    NORMAL
}
