/*
 * Keeps per-danmaku reaction state and a saved index in the danmaku's own tag slots, keyed by two
 * private constants. getOperation returns either the stored DanmakuReaction or a new one built
 * from the danmaku id. Because that new one is not stored, setOperationState reads the reaction,
 * sets the digg flag and writes the object back so the change sticks. The two boolean queries read
 * the reaction's digg and bury flags respectively.
 */
package com.garnomex.commonbiz.video.components.danmaku.operation;

import com.garnomex.commonbiz.danmaku.core.danmaku.model.BaseDanmaku;
import com.garnomex.commonbiz.video.components.danmaku.api.DanmakuReaction;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DanmakuOperationHelper {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * 操作状态缓存
     */
    private static final int KEY_OPERATION = 1;
    /**
     * 弹幕索引，直接从BaseDanmaku中提取
     */
    private static final int KEY_INDEX = 2;

    public static void setOperationState(BaseDanmaku danmaku, boolean digg) {
        if (PatchProxy.proxy(new Object[]{danmaku, new Byte(digg ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 21113).isSupported) {
            return;
        }

        DanmakuReaction reaction = DanmakuOperationHelper.getOperation(danmaku);
        reaction.setDigg(digg);
        DanmakuOperationHelper.storeOperation(danmaku, reaction);
    }

    public static boolean isOperationActive(BaseDanmaku danmaku) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{danmaku}, null, quickRedirect, true, 21110);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return getOperation(danmaku).isDigg();
    }

    public static boolean isOperationDone(BaseDanmaku danmaku) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{danmaku}, null, quickRedirect, true, 21116);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return getOperation(danmaku).isBury();
    }

    public static void storeOperation(BaseDanmaku danmaku, DanmakuReaction reaction) {
        if (PatchProxy.proxy(new Object[]{danmaku, reaction}, null, quickRedirect, true, 21114).isSupported) {
            return;
        }

        danmaku.setTag(KEY_OPERATION, reaction);
    }

    /**
     * When the slot is empty or holds another type, a new DanmakuReaction(danmaku.id) is returned
     * without being stored. Changes to it are lost unless storeOperation is called afterwards.
     */
    public static DanmakuReaction getOperation(BaseDanmaku danmaku) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{danmaku}, null, quickRedirect, true, 21111);
        if (result.isSupported) {
            return (DanmakuReaction) result.result;
        }

        Object value = danmaku.getTag(KEY_OPERATION);
        if (value instanceof DanmakuReaction) {
            return (DanmakuReaction) value;
        }
        return new DanmakuReaction(danmaku.id);
    }

    /**
     * Copies the current danmaku.index into tag slot KEY_INDEX, which is what getStoredIndex
     * reads.
     */
    public static void storeIndex(BaseDanmaku danmaku) {
        if (PatchProxy.proxy(new Object[]{danmaku}, null, quickRedirect, true, 21112).isSupported) {
            return;
        }

        danmaku.setTag(KEY_INDEX, danmaku.index);
    }

    public static int getStoredIndex(BaseDanmaku danmaku) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{danmaku}, null, quickRedirect, true, 21115);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        // Returns -1 when storeIndex was never called for this danmaku or when the slot holds a
        // non-Integer value.
        Object value = danmaku.getTag(KEY_INDEX);
        if (value instanceof Integer) {
            return (int) value;
        }
        return -1;
    }
}
