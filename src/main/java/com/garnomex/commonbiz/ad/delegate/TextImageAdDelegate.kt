/*
 * Delegate for text-and-image ad items: it builds a top block, a text-image block and a praise
 * block, each paired with a converter inherited from AdBlockDelegate.
 */
package com.garnomex.commonbiz.ad.delegate

import com.garnomex.commonbiz.ad.block.AdTextImageBlock
import com.garnomex.commonbiz.ad.block.AdTopBlock
import com.garnomex.commonbiz.ad.block.PraiseBlock
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager

class TextImageAdDelegate : AdBlockDelegate() {
    override fun accept(data: Feed, position: Long): Boolean {
        return false
    }

    override fun createBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        // The block manager supplies each block together with the converter that turns the Feed
        // into that block's Props.
        val top = blockManager.obtainBlockWithConverter(AdTopBlock::class.java, topConverter)
        val textImage = blockManager.obtainBlockWithConverter(AdTextImageBlock::class.java, textImageConverter)
        val social = blockManager.obtainBlockWithConverter(PraiseBlock::class.java, socialInteractionConverter)

        return listOf(top, textImage, social)
    }
}
