/*
 * Hosts an ordered list of blocks inside one list row and shows their views in the row's block
 * container. setBlocks stores the list and first unbinds any blocks that are currently bound.
 * bindData binds each block to this holder and feeds it the holder's data. Blocks report their
 * views through attachView, and the container is refilled only once every block has reported one.
 * Payload updates are routed to individual blocks, window attach and detach reach bound blocks,
 * and recycling unbinds them. Actions from the subscribed dispatcher are passed on with emit.
 */
package com.garnomex.lib.list.block;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnomex.lib.list.ListViewHolder;
import com.garnomex.lib.list.R;
import com.garnomex.lib.list.action.Action;
import com.garnomex.lib.list.action.ActionDispatcher;
import com.garnomex.lib.list.action.Consumer;
import com.garnomex.lib.list.view.LongClickDelegateView;
import com.bytedance.common.utility.collection.b;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BlockViewHolder<T> extends ListViewHolder<T> implements Consumer, Block.ViewAttachListener {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * The holder subscribes to this dispatcher in its constructor; getActionDispatcher exposes it.
     */
    private ActionDispatcher actionDispatcher;

    private BlockContainer container;
    private LongClickDelegateView longClickContainer;

    /**
     * Order of this list decides the order of views in the container.
     */
    private List<Block<?>> blocks;
    /**
     * Recreated by initBlocks and set to null by unbindBlocks, so an attachView that arrives after
     * unbinding is ignored.
     */
    private HashMap<Block, View> blockViews;

    /**
     * Set by initBlocks and cleared by unbindBlocks; isBound also requires the block list to be
     * non-null.
     */
    private boolean bound;

    public BlockViewHolder(View itemView) {
        super(itemView);
        actionDispatcher = new ActionDispatcher();
        container = itemView.findViewById(R.id.block_container);
        longClickContainer = itemView.findViewById(R.id.v_long_click_container);
        actionDispatcher.subscribe(this);
    }

    @Override
    public void attachView(Block block, View view) {
        if (PatchProxy.proxy(new Object[]{block, view}, this, quickRedirect, false, 23890).isSupported) {
            return;
        }
        if (blocks != null && blockViews != null) {
            blockViews.put(block, view);
            refreshBlockViews();
        }
    }

    private void refreshBlockViews() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 23886).isSupported) {
            return;
        }
        // Views are pushed only once every block has one. For example, with three blocks and two
        // views reported, nothing changes; the third attachView then fills the container in block
        // order.
        if (blocks == null || blockViews == null || blocks.size() != blockViews.size()) {
            return;
        }
        List<View> list = new ArrayList<>();
        for (Block<?> block : blocks) {
            View view = blockViews.get(block);
            // A block that reported a null view is left out of the container.
            if (view != null) {
                list.add(view);
            }
        }
        container.setViews(list);
    }

    @Override
    public void onRecycled() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 23892).isSupported) {
            return;
        }
        super.onRecycled();
        // Only bound blocks are unbound, and unbinding also empties the container.
        if (bound) {
            unbindBlocks();
        }
    }

    public BlockViewHolder<T> setBlocks(List<Block<?>> blocks) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{blocks}, this, quickRedirect, false, 23884);
        if (result.isSupported) {
            return (BlockViewHolder) result.result;
        }
        // Currently bound blocks are unbound before the list is replaced, so the old blocks' views
        // are removed from the container.
        if (bound && this.blocks != null) {
            unbindBlocks();
        }
        this.blocks = blocks;
        return this;
    }

    public boolean isBound() {
        return bound && blocks != null;
    }

    public List<Block<?>> getBlocks() {
        return blocks;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public ViewGroup getLongClickContainer() {
        return longClickContainer;
    }

    public ActionDispatcher getActionDispatcher() {
        return actionDispatcher;
    }

    @Override
    public void bindData(T data) {
        if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 23885).isSupported) {
            return;
        }
        super.bindData(data);
        initBlocks();
    }

    @Override
    public void bindData(T data, List<Object> payloads) {
        if (PatchProxy.proxy(new Object[]{data, payloads}, this, quickRedirect, false, 23894).isSupported) {
            return;
        }
        super.bindData(data);
        // A full bind, or a payload bind on a holder that is not yet bound, reinitialises every
        // block; payloads are applied only to blocks that are already bound.
        if (!bound || payloads.size() == 0) {
            initBlocks();
            return;
        }
        if (blocks == null) {
            return;
        }
        // Every payload is tested against every block. For example, payloads [SpaceBlock.class,
        // "x"] give a SpaceBlock a full setData, skipping acceptPayload for that payload. Any
        // block whose acceptPayload("x") is true then gets updateData(data, "x").
        for (Block block : blocks) {
            for (Object payload : payloads) {
                // a payload equal to the block's class rebinds the whole block
                if (block.getClass() == payload) {
                    block.setData(data);
                    continue;
                }
                if (block.acceptPayload(payload)) {
                    block.updateData(data, payload);
                }
            }
        }
    }

    private void initBlocks() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 23887).isSupported) {
            return;
        }
        if (b.a(blocks)) {
            return;
        }
        // bound is set and blockViews is recreated before any block is attached, so views reported
        // from then on are collected.
        bound = true;
        blockViews = new HashMap<>();
        for (Block<?> block : blocks) {
            attachBlock(block);
        }
    }

    private void attachBlock(Block block) {
        if (PatchProxy.proxy(new Object[]{block}, this, quickRedirect, false, 23888).isSupported) {
            return;
        }
        // The block gets this holder as host and as next handler before it receives data, so both
        // are in place when setData runs.
        block.bind(this);
        block.setNextHandler(this);
        block.setData(getData());
        // Multi-click is switched off on blocks that support it whenever the holder does not allow
        // it.
        if (!isEnableMultiClick() && block instanceof MultiClickBlock) {
            ((MultiClickBlock) block).forbidMultiClick();
        }
    }

    private void unbindBlocks() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 23893).isSupported) {
            return;
        }
        // The container is emptied before the early return, so views are removed even when the
        // block list check returns early.
        container.removeAllViews();
        if (b.a(blocks)) {
            return;
        }
        bound = false;
        if (blockViews != null) {
            blockViews.clear();
            blockViews = null;
        }
        for (Block<?> block : blocks) {
            unbindBlock(block);
        }
    }

    private void unbindBlock(Block block) {
        if (PatchProxy.proxy(new Object[]{block}, this, quickRedirect, false, 23889).isSupported) {
            return;
        }
        block.unbind();
    }

    @Override
    public boolean onAction(Action action) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{action}, this, quickRedirect, false, 23882);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The boolean result of emit is passed back to the dispatcher.
        return emit(action);
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 23883).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        // Window attach and detach reach only the blocks of a bound holder.
        if (bound && !b.a(blocks)) {
            for (Block<?> block : blocks) {
                block.onAttach();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 23895).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        if (bound && !b.a(blocks)) {
            for (Block<?> block : blocks) {
                block.onDetach();
            }
        }
    }

    public static BlockViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, parent}, null, quickRedirect, true, 23891);
        if (result.isSupported) {
            return (BlockViewHolder) result.result;
        }
        // Inflating with attachToRoot false applies the parent's layout params but leaves adding
        // the view to the list.
        return new BlockViewHolder(inflater.inflate(R.layout.list_block_view_layout, parent, false));
    }
}
