/*
 * LRU cache of pending Aweme feeds, read by AwemePreloader and its cache validator.
 */
package com.bytedance.awemeopen.apps.framework.feed.preload.aweme

import com.bytedance.awemeopen.apps.framework.framework.preload.cache.LruCache2
import com.bytedance.awemeopen.bizmodels.feed.Aweme

object PendingFeedQueue : LruCache2<Aweme>() {}
