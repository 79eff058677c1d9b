package com.bytedance.awemeopen.export.api.card

import com.bytedance.awemeopen.export.api.card.base.AosVideoCardFactory
import com.bytedance.awemeopen.export.api.card.middle.IAosMiddleVideoCardView
import com.bytedance.awemeopen.export.api.card.middle.config.AosMiddleVideoCardConfig
import com.bytedance.awemeopen.export.api.card.small.IAosSmallVideoCardView
import com.bytedance.awemeopen.export.api.card.small.config.AosSmallVideoCardConfig

/**
 * The unchecked casts below throw ClassCastException if buildView2() returns a view that does not
 * implement the requested card interface.
 */
object AosVideoCardProvider: AosVideoCardFactory {
    override fun getSmallVideoCardView(cardConfig: AosSmallVideoCardConfig): IAosSmallVideoCardView {
        return SmallVideoCardBuilder(cardConfig, cardConfig.context).buildView2() as IAosSmallVideoCardView
    }

    override fun getMiddleVideoCardView(cardConfig: AosMiddleVideoCardConfig): IAosMiddleVideoCardView {
        return MiddleVideoCardBuilder(cardConfig, cardConfig.context).buildView2() as IAosMiddleVideoCardView
    }
}
