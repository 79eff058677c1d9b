/*
 * Builds the team card for teams that need attending. It stacks a description title, a multi-image
 * area and a question tag, in that order, on a white background.
 */
package com.garnomex.biz.discuss.team

import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.intro.DescriptionBlock
import com.garnomex.commonbiz.feedcore.block.media.image.MultiImageBlock
import com.garnomex.commonbiz.model.Team
import com.garnomex.lib.base.App
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager

class TeamAttendBlock : TeamCardBlock() {
    init {
        setBackgroundColor(
                ContextCompat.getColor(App.context(), R.color.white)
        )
    }

    /**
     * Accepts a team only when its type is not "banner" and isNeedAttend is true.
     * TeamUnattendBlock takes non-banner teams with isNeedAttend false, so banner teams match
     * neither block.
     */
    override fun accept(item: Team, position: Long): Boolean {
        return shouldShowAttend(item as Team, position)
    }


    override fun collectBlocks(team: Team, blockManager: BlockManager): List<Block<*>> {
        return listOf(
                blockManager.obtainBlockWithConverter(
                        DescriptionBlock::class.java, titleBinder)
                        .apply {
                            setPaddingTop(16)
                            setPaddingBottom(8)
                        },
                blockManager.obtainBlockWithConverter(MultiImageBlock::class.java, bigPicConverter),
                blockManager.obtainBlockWithConverter(QuestionTagBlock::class.java, tagConverter)

        )
    }


    fun shouldShowAttend(item: Team, position: Long): Boolean {
        // A null type is still unequal to "banner", so it passes the type check.
        return "banner" != item.type && item.isNeedAttend
    }
}
