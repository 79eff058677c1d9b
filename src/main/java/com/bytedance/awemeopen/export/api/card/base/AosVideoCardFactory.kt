/*
 * Declares how small and middle card views are built, each from its own config type.
 * IAosController extends this interface, so any controller also acts as the card factory.
 */
package com.bytedance.awemeopen.export.api.card.base

import com.bytedance.awemeopen.export.api.card.middle.MiddleVideoCardView
import com.bytedance.awemeopen.export.api.card.middle.config.AosMiddleVideoCardConfig
import com.bytedance.awemeopen.export.api.card.small.SmallVideoCardView
import com.bytedance.awemeopen.export.api.card.small.config.AosSmallVideoCardConfig

interface AosVideoCardFactory {

    /**
     * Create a small card
     */
    fun createSmallCard(config: AosSmallVideoCardConfig): SmallVideoCardView

    /**
     * Create a middle card
     */
    fun createMiddleCard(config: AosMiddleVideoCardConfig): MiddleVideoCardView
}
