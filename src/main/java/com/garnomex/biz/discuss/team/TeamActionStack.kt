/*
 * Builds the bottom part of a discussion card, which holds at most one action block and only when
 * the team's first action has text; an empty list means the card shows no action row.
 */
package com.garnomex.biz.discuss.team

import android.text.TextUtils
import com.garnomex.commonbiz.feedcore.block.interaction.PostTimeActionBlock
import com.garnomex.commonbiz.model.Team
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack

/**
 * 讨论卡片底部的操作部分，仅在有操作文案时展示
 */
class TeamActionStack : CachedBlockStack<Team>() {

    /**
     * The action block's props are filled by TeamStackBlock.ACTION_CONVERTER, which reads the same
     * first action that is tested here.
     */
    override fun collectBlocks(data: Team, blockManager: BlockManager): List<Block<*>> {
        val blockList: MutableList<Block<*>> = ArrayList()
        val feedAction = data.actionList.safeGet(0)
        // TextUtils.isEmpty is true for both null and "", so a missing action, a missing text or
        // an empty text all leave the list empty.
        if (!TextUtils.isEmpty(feedAction?.text)) {
            val actionBlock: Block<*> = blockManager.obtainBlockWithConverter(PostTimeActionBlock::class.java,TeamStackBlock.ACTION_CONVERTER )
            blockList.add(actionBlock)
        }
        return blockList
    }

    /**
     * This stack accepts every Team; whether anything shows is decided only by collectBlocks.
     */
    override fun matches(data: Team): Boolean {
        return true
    }
}
