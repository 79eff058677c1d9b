/*
 * Picks a grid cover for a post, loads it into an AoImageView and toggles the photo badge that
 * goes with it. bindCover and setPhotoTagVisibility test AwemeFilter in the same order, so the
 * badge shows only when the first-image path is taken. Video covers go through loadVideoCover,
 * which picks one UrlModel by priority and passes it to loadUrlModel. Image sets pass the first
 * image's URL list straight to the request. Every request uses the same placeholder color and a
 * center crop.
 */
package com.bytedance.awemeopen.apps.framework.profile.works

import android.os.Build
import android.widget.ImageView
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.utils.CoverUrlUtils
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.Video
import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.bytedance.awemeopen.infra.base.image.AoImageView
import com.bytedance.awemeopen.infra.base.image.ImageRequestBuilder2 as ImageRequestBuilder

/**
 * Handles cover art loading logic for a post item based on the type of media it
 * represents.
 */
object WorkCoverLoader {

    fun bindCover(aweme: Aweme, imageView: AoImageView) {
        // isSupportedType is checked first, so a post that matches both filters gets a video
        // cover. A post that matches neither also falls back to the video path.
        when {
            // 支持类型的作品，加载视频封面
            AwemeFilter.isSupportedType(aweme) -> {
                loadVideoCover(aweme, imageView)
            }
            // 图集类型的作品，加载第一张图片
            AwemeFilter.isType2Or68(aweme) -> {
                loadImageAlbum(aweme, imageView)
            }
            // 其他类型按视频封面加载
            else -> loadVideoCover(aweme, imageView)
        }
    }

    fun setPhotoTagVisibility(aweme: Aweme, photoTag: ImageView) {
        // Keep this branch order in step with bindCover so the badge appears only on posts drawn
        // from their first image.
        when {
            // 支持类型的作品，隐藏图标
            AwemeFilter.isSupportedType(aweme) -> photoTag.makeGone()

            // 图集类型的作品，显示图标
            AwemeFilter.isType2Or68(aweme) -> photoTag.makeVisible()

            else -> photoTag.makeGone()
        }
    }

    private fun loadVideoCover(aweme: Aweme, view: AoImageView) {
        val video: Video? = aweme.video
        // The order of preference is the reset cover, then the isMeteor cover, then a dynamic
        // cover (or its fallback), and finally the static cover. A null video loads an empty URL
        // list, which leaves only the placeholder.
        if (video != null) {
            if (aweme.video?.resetCover != null) {
                loadUrlModel(CoverUrlUtils.getResetCoverUrlModel(video), false, view)
            } else if (aweme.isMeteor()) {
                loadUrlModel(CoverUrlUtils.getMeteorCoverUrlModel(video), false, view)
            } else if (isDynamicCoverSupported(video)) {
                val urlModel: UrlModel? = CoverUrlUtils.getDynamicCoverUrlModel(video)
                    ?: CoverUrlUtils.getFallbackCoverUrlModel(video)
                // If neither the dynamic model nor the fallback model exists, the static cover is
                // loaded without disk caching.
                if (urlModel != null) {
                    loadUrlModel(urlModel, true, view)
                } else {
                    loadUrlModel(CoverUrlUtils.getStaticCoverUrlModel(video), false, view)
                }
            } else {
                loadUrlModel(CoverUrlUtils.getStaticCoverUrlModel(video), false, view)
            }
        } else {
            loadUrlModel(null, false, view)
        }
    }

    private fun loadImageAlbum(aweme: Aweme, view: AoImageView) {
        // The list stays empty when images is null or has no entries, so the request shows only
        // the placeholder.
        var coverUrlList: List<String> = mutableListOf()
        if (aweme.images != null) {
            if (aweme.images!!.size > 0) {
                coverUrlList = aweme.images?.get(0)?.urlList ?: mutableListOf()
            }
        }

        ImageRequestBuilder(coverUrlList).apply {
            this.setPlaceholderResId(R.color.aos_bg_placeholder_default)
            this.centerCrop()
            view.loadImage(this)
        }

    }

    private fun loadUrlModel(urlModel: UrlModel?, isDynamicCover: Boolean, view: AoImageView) {
        // A null model becomes an empty list instead of skipping the load, so the view is still
        // reset to the placeholder.
        val urlList = urlModel?.urlList ?: mutableListOf()
        ImageRequestBuilder(urlList).apply {
            this.setPlaceholderResId(R.color.aos_bg_placeholder_default)
            this.centerCrop()
            // Disk caching is on only for the dynamic-cover request; every other caller passes
            // false.
            this.setDiskCacheEnabled(isDynamicCover)
            view.loadImage(this)
        }
    }

    /**
     * Whether dynamic cover is supported for this video.
     */
    private fun isDynamicCoverSupported(video: Video?): Boolean =
        video != null && !video.isUseStaticCover && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
