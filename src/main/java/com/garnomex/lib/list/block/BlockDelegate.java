/*
 * Turns a list delegate into one whose rows are made of blocks. Creating a holder inflates the
 * shared block layout. Binding asks the collectBlocks hook for a block list, but only when the
 * holder is not yet bound with blocks. Recycling hands each of the holder's blocks back to the
 * BlockManager so they can be reused. The manager starts as the shared default instance and can be
 * swapped with setBlockManager. Each method first offers the call to PatchProxy; when the result
 * is supported, it takes the place of the method's own work.
 */
package com.garnomex.lib.list.block;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garnomex.lib.list.ListViewHolder;
import com.garnomex.lib.list.SimpleDelegate;
import com.garnomex.lib.list.block.stack.BlockStack;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.b;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public abstract class BlockDelegate<T> extends SimpleDelegate<T, BlockViewHolder<T>> implements BlockStack<T> {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Pool passed to collectBlocks and used to take back recycled blocks.
     */
    private BlockManager blockManager;

    public BlockDelegate() {
        this.blockManager = BlockManager.getInstance();
    }

    @Override
    public void onBindViewHolder(BlockViewHolder<T> blockViewHolder, T data) {
        bindBlock(blockViewHolder, data);
    }

    @Override
    public void onBindViewHolder(BlockViewHolder<T> blockViewHolder, T data, List<Object> payloads) {
        bindBlockWithPayloads(blockViewHolder, data, payloads);
    }

    @Override
    public BlockViewHolder<T> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createBlockHolder(inflater, parent);
    }

    @Override
    public void onViewRecycled(BlockViewHolder<T> holder) {
        recycleBlocks(holder);
    }

    public BlockViewHolder<T> createBlockHolder(LayoutInflater inflater, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, parent}, this, quickRedirect, false, 23867);
        if (result.isSupported) {
            return (BlockViewHolder) result.result;
        }
        return BlockViewHolder.createHolder(inflater, parent);
    }

    public void bindBlock(BlockViewHolder<T> holder, T data) {
        if (PatchProxy.proxy(new Object[]{holder, data}, this, quickRedirect, false, 23866).isSupported) {
            return;
        }
        // Blocks are produced only for a holder not yet bound with blocks, so rebinding a bound
        // holder keeps its current blocks instead of fetching new ones.
        if (!holder.isBound()) {
            holder.setBlocks(produceBlocks(data));
        }
        super.onBindViewHolder(holder, data);
    }

    public void bindBlockWithPayloads(BlockViewHolder<T> holder, T data, List<Object> payloads) {
        if (PatchProxy.proxy(new Object[]{holder, data, payloads}, this, quickRedirect, false, 23868).isSupported) {
            return;
        }
        if (!holder.isBound()) {
            holder.setBlocks(produceBlocks(data));
        }
        super.onBindViewHolder(holder, data, payloads);
    }

    private List<Block<?>> produceBlocks(T data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 23869);
        if (result.isSupported) {
            return (List) result.result;
        }
        // Any Throwable from collectBlocks is caught here and null is returned, so a failing
        // subclass does not break the bind itself.
        try {
            return collectBlocks(data, blockManager);
        } catch (Throwable e) {
            Logger.d("BlockDelegate", "tryProduceBlocks", e);
        }
        return null;
    }

    public void recycleBlocks(BlockViewHolder<T> holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, quickRedirect, false, 23870).isSupported) {
            return;
        }
        // Base recycling runs first; then every block in the holder's list is pushed back into the
        // manager's cache.
        super.onViewRecycled(holder);
        List<Block<?>> blocks = holder.getBlocks();
        if (!b.a(blocks)) {
            for (Block block : blocks) {
                blockManager.restoreBlock(block);
            }
        }
    }

    /**
     * Set this before binding, because blocks recycled later are restored to whichever manager is
     * current at that moment.
     */
    public void setBlockManager(BlockManager blockManager) {
        this.blockManager = blockManager;
    }
}
