/*
 * Wraps reads of the system primary clip. readPrimaryClip checks privacy acceptance and a stored
 * switch, and only when both allow it calls readPrimaryClipFromManager. That method first lets a
 * helios hook supply the result and otherwise reads the real ClipboardManager.
 */
package com.bytedance.ug.sdk.deeplink;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.garnomex.biz.stage.main.permission.PrivacyPermissionGate;
import com.garnomex.lib.base.kv.KV;
import com.bytedance.helios.statichook.api.HookBuilder;
import com.bytedance.helios.statichook.api.HookExtraInfo;
import com.bytedance.helios.statichook.api.HookResult;

import me.ele.lancet.base.a.g;
import me.ele.lancet.base.a.i;

public class PrimaryClipReader {
    private PrimaryClipReader() {}

    // Returns an empty clip unless privacy is accepted and clipboard auto-read is not switched off.
    @g(a = "getPrimaryClip")
    @i(a = "android.content.ClipboardManager")
    static ClipData readPrimaryClip(ClipboardManager clipboardManager) {
        // Because of short-circuit order, the key-value store is only consulted after privacy has
        // been accepted.
        if (PrivacyPermissionGate.isPrivacyAccepted() && !KV.defaultKV().getBool("clipboard_auto_read_switch_off")) {
            return readPrimaryClipFromManager(clipboardManager);
        } else {
            return ClipData.newPlainText("", "");
        }

    }

    private static ClipData readPrimaryClipFromManager(ClipboardManager clipboardManager) {
        com.bytedance.helios.statichook.api.HookResult hookResult = new com.bytedance.helios.statichook.api.HookBuilder().intercept(101803, "android/content/ClipboardManager", "getPrimaryClip", clipboardManager, new Object[0], "android.content.ClipData", new com.bytedance.helios.statichook.api.HookExtraInfo(false, "()Landroid/content/ClipData;"));
        // When the hook intercepts, its return value is cast to ClipData and the real clipboard is
        // never read; otherwise the manager is queried directly.
        if (hookResult.isIntercepted()) {
            return (ClipData) hookResult.getReturnValue();
        }
        return clipboardManager.getPrimaryClip();
    }
}
