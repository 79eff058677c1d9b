/*
 * Row model for the banner carousel; banners stays null until it is assigned.
 */
package com.garnomex.biz.comic.discover.list

import com.garnomex.commonbiz.model.HotspotDetail.Banner

class BannerData {
    var banners: List<Banner>? = null
}
