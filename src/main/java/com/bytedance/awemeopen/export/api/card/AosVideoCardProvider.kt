package com.bytedance.awemeopen.export.api.card

import com.bytedance.awemeopen.export.api.card.base.AosVideoCardFactory
import com.bytedance.awemeopen.export.api.card.middle.MiddleVideoCardView
import com.bytedance.awemeopen.export.api.card.middle.config.AosMiddleVideoCardConfig
import com.bytedance.awemeopen.export.api.card.small.SmallVideoCardView
import com.bytedance.awemeopen.export.api.card.small.config.AosSmallVideoCardConfig

/**
 * The unchecked casts below throw ClassCastException if view is a view that does not
 * implement the requested card interface.
 */
object AosVideoCardProvider: AosVideoCardFactory {
    override fun createSmallCard(cardConfig: AosSmallVideoCardConfig): SmallVideoCardView {
        return SmallVideoCardBuilder(cardConfig, cardConfig.context).view as SmallVideoCardView
    }

    override fun createMiddleCard(cardConfig: AosMiddleVideoCardConfig): MiddleVideoCardView {
        return MiddleVideoCardBuilder(cardConfig, cardConfig.context).view as MiddleVideoCardView
    }
}
