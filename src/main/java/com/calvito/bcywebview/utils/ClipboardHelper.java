/*
 * Reads the clipboard's primary clip only when PrivacyPermissionGate reports acceptance and the KV
 * flag "clipboard_auto_read_switch_off" is false; otherwise callers get an empty plain-text clip
 * instead of the real contents.
 */
package com.calvito.bcywebview.utils;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.garnomex.biz.stage.main.permission.PrivacyPermissionGate;
import com.garnomex.lib.base.kv.KV;
import com.bytedance.helios.statichook.a.b;
import com.bytedance.helios.statichook.a.d;

import me.ele.lancet.base.a.g;
import me.ele.lancet.base.a.i;

public class ClipboardHelper {
    private ClipboardHelper() {
    }

    @g(a = "getPrimaryClip")
    @i(a = "android.content.ClipboardManager")
    static ClipData readPrimaryClip(ClipboardManager clipboardManager) {
        if (PrivacyPermissionGate.isPrivacyAccepted() && !KV.defaultKV().getBool("clipboard_auto_read_switch_off")) {
            return readPrimaryClipChecked(clipboardManager);
        }
        // A non-null clip is returned so callers can read item 0 without a null check, and its
        // text is empty.
        return ClipData.newPlainText("", "");
    }

    private static ClipData readPrimaryClipChecked(ClipboardManager clipboardManager) {
        d hookResult = new com.bytedance.helios.statichook.a.c().a(101803, "android/content/ClipboardManager", "getPrimaryClip", clipboardManager, new Object[0], "android.content.ClipData", new b(false, "()Landroid/content/ClipData;"));
        // When hookResult.a() is true, hookResult.b() is returned as the clip and the manager
        // itself is not queried.
        if (hookResult.a()) {
            return (ClipData) hookResult.b();
        }
        return clipboardManager.getPrimaryClip();
    }
}
