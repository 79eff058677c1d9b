/*
 * Delegate for text-and-video ad items. It builds the same top and praise blocks as the image
 * variant, but uses a text-video block in the middle, each paired with an inherited converter.
 */
package com.garnomex.commonbiz.ad.delegate

import com.garnomex.commonbiz.ad.block.AdTextVideoBlock
import com.garnomex.commonbiz.ad.block.AdTopBlock
import com.garnomex.commonbiz.ad.block.PraiseBlock
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager

class TextVideoAdDelegate : AdBlockDelegate() {
    companion object {
        const val TAG = "AdVideoDelegate"
    }

    override fun accept(data: Feed, position: Long): Boolean {
        return false
    }

    override fun createBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        val top = blockManager.obtainBlockWithConverter(AdTopBlock::class.java, topConverter)
        // Here, textImage holds the AdTextVideoBlock, whose Props come from textVideoConverter.
        val textImage = blockManager.obtainBlockWithConverter(AdTextVideoBlock::class.java, textVideoConverter)
        val social = blockManager.obtainBlockWithConverter(PraiseBlock::class.java, socialInteractionConverter)

        return listOf(top, textImage, social)
    }
}
