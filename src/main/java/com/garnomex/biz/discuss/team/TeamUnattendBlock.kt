/*
 * Builds the lighter team card for teams that do not need attending. It has only a description
 * title, drawn with unattendTitleBinder, and the question tag below it, on a white background.
 */
package com.garnomex.biz.discuss.team

import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.intro.DescriptionBlock
import com.garnomex.commonbiz.model.Team
import com.garnomex.lib.base.App
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager

class TeamUnattendBlock : TeamCardBlock() {
    init {
        setBackgroundColor(
                ContextCompat.getColor(App.context(), R.color.white)
        )
    }

    override fun accept(item: Team, position: Long): Boolean {
        return shouldShowUnattend(item as Team, position)
    }

    override fun collectBlocks(team: Team, blockManager: BlockManager): List<Block<*>> {
        return listOf(
                blockManager.obtainBlockWithConverter(
                        DescriptionBlock::class.java, unattendTitleBinder)
                        .apply {
                            setPaddingTop(16)
                            // Bottom padding is 0 here, where the attend card uses 8, because no
                            // image block follows the title.
                            setPaddingBottom(0)
                        },
                blockManager.obtainBlockWithConverter(QuestionTagBlock::class.java, tagConverter)

        )
    }

    fun shouldShowUnattend(item: Team, position: Long): Boolean {
        // Mirrors TeamAttendBlock's check with isNeedAttend negated, so any non-banner team
        // matches exactly one of the two blocks.
        return ("banner" != item.type) && !item.isNeedAttend
    }
}
