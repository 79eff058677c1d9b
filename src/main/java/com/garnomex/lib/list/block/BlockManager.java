/*
 * Pools reusable Block instances per concrete class so list rows can reuse them instead of
 * constructing new ones. obtainBlock takes a block from the class's stack, or creates one by
 * reflection, and then gives it this manager's inflaters and a converter. restoreBlock pushes a
 * block onto its class stack and onto a recency list. When that list grows past cacheSize, the
 * oldest entries are dropped from both. A lazily created default instance sizes its cache by
 * device grade, and every manager built through createManager is registered so that clearAll can
 * empty them all. Managers must be constructed on the main thread, and each method first defers to
 * PatchProxy when it reports support.
 */
package com.garnomex.lib.list.block;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.framework.DeviceGrade;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.d;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.LinkedList;

public class BlockManager {
    public static ChangeQuickRedirect quickRedirect;

    private static final String TAG = "BlockManager";
    /**
     * Cache limits count blocks across all classes: 30 normally, or 16 when
     * DeviceGrade.disAdvanced() is true.
     */
    private static final int NORMAL_CACHE_SIZE = 30;
    private static final int LOW_GRADE_CACHE_SIZE = 16;

    private static BlockManager instance;
    /**
     * Registry of every manager built through createManager; clearAll walks it.
     */
    private static d<BlockManager> instances = new d<>();

    private int cacheSize;
    /**
     * Restored blocks, newest at the head; its size is what is compared with cacheSize, and its
     * tail is what gets evicted.
     */
    private LinkedList<Block> recentBlocks;
    /**
     * Idle blocks grouped by exact runtime class; every cached block sits both here and in
     * recentBlocks, so the two must always be changed together.
     */
    private HashMap<Class<? extends Block>, LinkedList<Block>> blockCacheByClass;

    private LayoutInflater inflater;
    private AsyncLayoutInflater asyncInflater;

    public static void clearAll() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 23871).isSupported) {
            return;
        }
        // Null entries are skipped; clearing empties only the caches, so each manager stays usable
        // afterwards.
        for (BlockManager manager : instances) {
            if (manager != null) {
                manager.clearCache();
            }
        }
    }

    /**
     * get default manager
     */
    public static BlockManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 23873);
        if (result.isSupported) {
            return (BlockManager) result.result;
        }
        // Double-checked locking creates the default manager once; the constructor throws if this
        // first call is not on the main thread.
        if (instance == null) {
            synchronized (BlockManager.class) {
                if (instance == null) {
                    instance = createDefaultManager(App.context());
                }
            }
        }
        return instance;
    }

    public static BlockManager createManager(Context context, int cacheSize) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(cacheSize)}, null, quickRedirect, true, 23879);
        if (result.isSupported) {
            return (BlockManager) result.result;
        }
        BlockManager manager = new BlockManager(context, cacheSize);
        // Registering the manager here is what lets clearAll reach it.
        instances.a(manager);
        return manager;
    }

    public static BlockManager createDefaultManager(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 23874);
        if (result.isSupported) {
            return (BlockManager) result.result;
        }
        // For example, a device where disAdvanced() is true gets a manager that holds at most 16
        // idle blocks.
        int cacheSize = DeviceGrade.disAdvanced() ? LOW_GRADE_CACHE_SIZE : NORMAL_CACHE_SIZE;
        return createManager(context, cacheSize);
    }

    private BlockManager(Context context, int cacheSize) {
        recentBlocks = new LinkedList<>();
        blockCacheByClass = new HashMap<>();
        // The thread check runs after the collections are created but before the inflaters;
        // construction from a background thread throws a RuntimeException.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("BlockManager must created on main thread");
        }
        inflater = LayoutInflater.from(context);
        asyncInflater = new AsyncLayoutInflater(context);
        this.cacheSize = cacheSize;
    }

    public <P, B extends Block<P>> B obtainBlock(Class<B> blockClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{blockClass}, this, quickRedirect, false, 23875);
        if (result.isSupported) {
            return (B) result.result;
        }
        return obtainBlockWithConverter(blockClass, null);
    }

    public <P, T, B extends Block<P>> B obtainBlockWithConverter(Class<B> blockClass, BlockConverter<T, P> blockConverter) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{blockClass, blockConverter}, this, quickRedirect, false, 23881);
        if (result.isSupported) {
            return (B) result.result;
        }
        // A cached block of exactly this class is preferred; otherwise a fresh instance is built,
        // and that path throws if construction fails.
        B block = takeCachedBlock(blockClass);
        if (block == null) {
            block = newBlockInstance(blockClass);
        }
        // Inflaters and converter are set on every obtain, whether the block is cached or new. A
        // reused block therefore never keeps the converter from its previous use; obtainBlock
        // passes null here.
        block.setInflaters(inflater, asyncInflater);
        block.setConverter((BlockConverter) blockConverter);
        return block;
    }

    private <B extends Block> B takeCachedBlock(Class<B> blockClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{blockClass}, this, quickRedirect, false, 23876);
        if (result.isSupported) {
            return (B) result.result;
        }
        // The lookup uses the exact class, so a subclass and its parent never share a stack.
        LinkedList<Block> blocks = blockCacheByClass.get(blockClass);
        Block target = null;
        if (blocks != null && blocks.size() > 0) {
            try {
                target = blocks.pop();
                // The block is also removed from recentBlocks so that, while in use, it neither
                // counts toward cacheSize nor can be evicted.
                recentBlocks.remove(target);
                if (Logger.debug()) {
                    Logger.d(TAG, String.format("getBlockFromCache %s@%s %s",
                                                blockClass.getSimpleName(),
                                                target.hashCode(),
                                                recentBlocks.size()));
                }
            } catch (Throwable e) {
                if (Logger.debug()) {
                    Logger.d(TAG, "getBlockFromCache", e);
                }
            }
        }
        return (B) target;
    }

    /**
     * Needs a public no-argument constructor. On any failure it logs and throws with the cause.
     */
    private <B extends Block> B newBlockInstance(Class<B> blockClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{blockClass}, this, quickRedirect, false, 23878);
        if (result.isSupported) {
            return (B) result.result;
        }
        B block = null;
        try {
            block = blockClass.newInstance();
            if (Logger.debug()) {
                Logger.d(TAG, String.format("createBlockInstance %s@%s",
                                            blockClass.getSimpleName(),
                                            block.hashCode()));
            }
        } catch (Throwable e) {
            if (Logger.debug()) {
                Logger.d(TAG, "createBlockInstance", e);
            }
            throw new RuntimeException("createBlockInstance " + blockClass.getName(), e);
        }
        return block;
    }

    public <B extends Block> void restoreBlock(B block) {
        if (PatchProxy.proxy(new Object[]{block}, this, quickRedirect, false, 23877).isSupported) {
            return;
        }
        // The key is the block's runtime class, which matches the exact-class lookup in
        // takeCachedBlock.
        LinkedList<Block> blocks = blockCacheByClass.get(block.getClass());
        if (blocks == null) {
            blocks = new LinkedList<>();
            blockCacheByClass.put(block.getClass(), blocks);
        }
        // push adds at the head, so the block restored most recently is the next one obtained and
        // the last one evicted.
        blocks.push(block);
        recentBlocks.push(block);
        // Example: with cacheSize 16, the 17th cached block triggers a trim that evicts only the
        // single oldest block.
        if (recentBlocks.size() > cacheSize) {
            trimCache();
        }
        if (Logger.debug()) {
            Logger.d(TAG, String.format("restoreBlock %s %s", block.getClass().getName(), recentBlocks.size()));
        }
    }

    private void trimCache() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 23880).isSupported) {
            return;
        }
        int origin = recentBlocks.size();
        // Eviction takes the least recently restored block from the tail and removes the same
        // object from its class stack, keeping both collections in step. LinkedList.remove matches
        // by equals.
        while (recentBlocks.size() > cacheSize) {
            Block block = recentBlocks.removeLast();
            if (block != null) {
                LinkedList<Block> list = blockCacheByClass.get(block.getClass());
                if (list != null) {
                    list.remove(block);
                }
            }
        }
        if (Logger.debug()) {
            Logger.d(TAG, String.format("resize %s => %s", origin, recentBlocks.size()));
        }
    }

    public void clearCache() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 23872).isSupported) {
            return;
        }
        // Only the two caches are emptied; the inflaters and cacheSize stay as they were.
        blockCacheByClass.clear();
        recentBlocks.clear();
        if (Logger.debug()) {
            Logger.d(TAG, toString() + " => clear");
        }
    }
}
