package com.garnomex.lib.list.block.stack

import com.garnomex.lib.list.Guard
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager

/**
 *  Block Stack是一个抽象层
 *  Block Stack是对一类Block进行组合
 *
 */

public interface BlockStack<in T> : Guard<T> {
    /**
     * 集合 Data中的blocks
     *
     * @param data
     * @return
     */
    fun collectBlocks(data: T, blockManager: BlockManager): List<Block<*>> = createBlocks(data, blockManager)

    /**
     * The name the feed stacks and block delegates override (the other form of collectBlocks);
     * a stack overrides one of the two.
     */
    fun createBlocks(data: T, blockManager: BlockManager): List<Block<*>> = collectBlocks(data, blockManager)
}
