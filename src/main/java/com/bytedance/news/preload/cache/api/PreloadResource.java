package com.bytedance.news.preload.cache.api;

/**
 * The place a cache request's fetched resource is kept; requests carry it through unchanged.
 */
public interface PreloadResource {
}
