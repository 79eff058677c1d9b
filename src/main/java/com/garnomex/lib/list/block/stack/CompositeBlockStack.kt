/*
 * Combines several block stacks into one delegate: a datum is accepted only when every child stack
 * accepts it, and its blocks are the children's blocks joined in list order. Each overriding
 * method first offers the call to a static redirect hook and returns the hook's result when the
 * hook reports that it supports the call.
 */
package com.garnomex.lib.list.block.stack

import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockDelegate
import com.garnomex.lib.list.block.BlockManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 *  Block Stack是一个抽象层
 *  Block Stack是对一类Block进行组合
 *
 */

abstract class CompositeBlockStack<T> constructor(stacks: List<BlockStack<T>>) :
    BlockDelegate<T>() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private val stacks: List<BlockStack<T>> = stacks

    /**
     * Stops at the first child that rejects, so later children are not asked; an empty stack list
     * accepts everything.
     */
    override fun accept(data: T, seq: Long): Boolean {
        val proxy =
            PatchProxy.proxy(arrayOf<Any?>(data, seq), this, changeQuickRedirect, false, 23916)
        if (proxy.isSupported) return proxy.result as Boolean
        for (stack in stacks) {
            if (!stack.accept(data, seq)) {
                return false
            }
        }
        return true
    }

    override fun collectBlocks(data: T, blockManager: BlockManager): List<Block<*>> {
        val proxy =
            PatchProxy.proxy(arrayOf<Any?>(data, blockManager), this, changeQuickRedirect, false, 23918)
        if (proxy.isSupported) return proxy.result as List<Block<*>>

        // Blocks come in stack order, and each stack's own blocks keep their order; with no stacks
        // the list is empty.
        return object : ArrayList<Block<*>>() {
            init {
                for (stack in stacks) {
                    addAll(stack.collectBlocks(data, blockManager))
                }
            }
        }
    }

    override fun toString(): String {
        val proxy =
            PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23917)
        if (proxy.isSupported) return proxy.result as String

        return super.toString()
    }
}
