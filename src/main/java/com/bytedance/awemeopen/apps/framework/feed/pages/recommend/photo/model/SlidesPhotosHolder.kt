/*
 * Groups the touch and click listeners, the feed item and the config that a photo slideshow view
 * needs. config starts as a default SlidesPhotosConfig and cannot be null.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model

import android.view.View
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api.ImageGestureListener
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api.TouchInterceptor
import com.bytedance.awemeopen.bizmodels.feed.Aweme

class SlidesPhotosHolder {
    var touchInterceptor: TouchInterceptor? = null
    var gestureListener: ImageGestureListener? = null
    var longClickListener: View.OnLongClickListener? = null
    var clickListener: View.OnClickListener? = null
    var feedModel: Aweme? = null
    var config: SlidesPhotosConfig = SlidesPhotosConfig()
}
