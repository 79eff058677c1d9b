/*
 * Lets a web page put plain text on the system clipboard through the bridge method
 * device.setClipboardData and reports the outcome back through the bridge context. Before the text
 * reaches ClipboardManager, the write goes through a hook check that can stop it. The class is a
 * lazily created singleton that takes its clipboard service from the application context.
 */
package com.garnomex.biz.web.bridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;

/**
 * 供WebView内部访问的native桥
 */
public class ClipboardBridge {
    public static ChangeQuickRedirect adapter;
    private static ClipboardBridge instance;

    /**
     * Double-checked creation: the second null test inside the class lock stops two racing callers
     * from each building an instance.
     */
    public static ClipboardBridge getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, adapter, true, 16671);
        if(result.isSupported) {
            return (ClipboardBridge) result.result;
        }

        if (instance == null) {
            synchronized (ClipboardBridge.class) {
                if (instance == null) {
                    instance = new ClipboardBridge();
                }
            }
        }

        return instance;
    }

    private ClipboardBridge() {
    }


    /**
     * 设置剪切板内容
     * 以字符串形式保存
     */
    @BridgeMethod("device.setClipboardData")
    public void setClipboardData(@BridgeContext IBridgeContext context, @BridgeParam(value = "content") String content) {
        if(PatchProxy.proxy(new Object[]{context, content}, this, adapter, false, 16672).isSupported) {
            return;
        }

        try {
            ClipboardManager clipboardManager = (ClipboardManager) App.context().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip gets no label; the content string is stored as given.
            ClipData clipData = ClipData.newPlainText(null, content);
            setClipData(clipboardManager, clipData);
            context.callback(BridgeResult.Companion.createSuccessResult(null, "success"));
        } catch (Exception e) {
            // Any failure, such as a missing clipboard service or the cast above, becomes an error
            // result prefixed with "fail: ".
            context.callback(BridgeResult.Companion.createErrorResult("fail: " + e.getMessage(), null));
        }
    }

    private static void setClipData(ClipboardManager manager, ClipData data) {
        // The hook builder is consulted before the real call; if it reports the call as
        // intercepted, setPrimaryClip is skipped and the clipboard keeps its old content.
        if ((new com.bytedance.helios.statichook.hook.HookBuilder()).beforeInvoke(101807, "android/content/ClipboardManager", "setPrimaryClip", manager, new Object[]{data}, "void", new com.bytedance.helios.statichook.hook.HookExtraInfo(false, "(Landroid/content/ClipData;)V")).isIntercepted()) {
            return;
        }
        manager.setPrimaryClip(data);
    }
}
