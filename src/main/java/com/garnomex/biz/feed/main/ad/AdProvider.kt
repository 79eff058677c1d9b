/*
 * Marker type for the ad loaders kept in AdManager's provider map.
 */
package com.garnomex.biz.feed.main.ad

interface AdProvider
