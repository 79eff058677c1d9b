/*
 * Supplies the values of AdVisibilityState. Four of them come from a_2 calls that run at most once
 * per instance and are then cached. visibleRatio instead reads the settings on every access.
 */
package com.garnomex.biz.feed.core

import com.calvito.bcywebview.base.setting.SettingsInterface
import com.garnomex.commonbiz.feedcore.delegate.AdVisibilityState
import com.garnomex.commonbiz.settings.BcySettings
import com.bytedance.dataplatform.experiment.a_2

class FeedDisplayConfig : AdVisibilityState {

    /**
     * Kotlin's lazy is synchronized by default, so even concurrent first reads run a_2.q(true)
     * only once. Later reads return the cached Int.
     */
    private val showMetaInfoLazy: Lazy<Int> = lazy {
        a_2.q(true)
    }

    private val hotCommentLinesLazy: Lazy<Int> = lazy {
        a_2.o(true)
    }

    private val cardNewStyleLazy: Lazy<Boolean> = lazy {
        a_2.f(true)
    }

    private val hotCommentNewStyleLazy: Lazy<Boolean> = lazy {
        a_2.g(true)
    }

    private val feedShowMetaInfo: Int
        get() = showMetaInfoLazy.value

    private val feedHotCommentLines: Int
        get() = hotCommentLinesLazy.value

    private val feedCardNewStyle: Boolean
        get() = cardNewStyleLazy.value

    private val feedHotCommentNewStyle: Boolean
        get() = hotCommentNewStyleLazy.value

    /**
     * This value is not cached, so a settings change shows up on the next read.
     */
    override val visibleRatio: Float
        get() = BcySettings.get(SettingsInterface::class.java).realImpressionVisibilityPercentage

    override val minVisibleWidth: Int
        get() = feedShowMetaInfo

    override val minVisibleHeight: Int
        get() = feedHotCommentLines

    override val isSkippable: Boolean
        get() = feedCardNewStyle

    override val isFullyVisible: Boolean
        get() = feedHotCommentNewStyle
}
