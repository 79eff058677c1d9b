/*
 * Builds the content part of a discussion card as a single DiscussContentBlock, with its props
 * filled by TeamStackBlock.HEADER_CONVERTER.
 */
package com.garnomex.biz.discuss.team

import com.garnomex.commonbiz.feedcore.block.discuss.DiscussContentBlock
import com.garnomex.commonbiz.model.Team
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack

/**
 * 讨论卡片的内容部分
 */
class TeamHeaderStack : CachedBlockStack<Team>() {

    override fun collectBlocks(data: Team, blockManager: BlockManager): List<Block<*>> {
        return listOf(blockManager.obtainBlockWithConverter(DiscussContentBlock::class.java, TeamStackBlock.HEADER_CONVERTER))
    }

    /**
     * This stack accepts every Team, so each regular card always has a content block.
     */
    override fun matches(data: Team): Boolean {
        return true
    }
}
