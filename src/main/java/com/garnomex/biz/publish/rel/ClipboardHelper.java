/*
 * Reads the system clipboard's primary clip only when the privacy gate reports acceptance and the
 * "clipboard_auto_read_switch_off" flag is not set. Otherwise it returns an empty clip. The real
 * read goes through a static hook wrapper before it falls back to the platform call.
 */
package com.garnomex.biz.publish.rel;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.garnomex.biz.stage.main.permission.PrivacyPermissionGate;
import com.garnomex.lib.base.kv.KV;

import me.ele.lancet.base.a.i;

public class ClipboardHelper {

    private ClipboardHelper() {
    }

    @me.ele.lancet.base.a.g(a = "getPrimaryClip")
    @i(a = "android.content.ClipboardManager")
    static ClipData readPrimaryClip(ClipboardManager clipboard) {
        if (PrivacyPermissionGate.isPrivacyAccepted() && !KV.defaultKV().getBool("clipboard_auto_read_switch_off")) {
            return hookPrimaryClip(clipboard);
        } else {
            // When the read is refused, callers get a one-item plain-text clip with an empty label
            // and empty text rather than null, so item-count checks still pass and the text they
            // read is empty.
            return ClipData.newPlainText("", "");
        }
    }

    private static ClipData hookPrimaryClip(android.content.ClipboardManager clipboard){
        // The call's owner, method name, receiver, empty argument array and return descriptor are
        // passed to the hook. If the hook's reply passes its first check, the reply's value is
        // cast and returned in place of the real getPrimaryClip.
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(101803, "android/content/ClipboardManager", "getPrimaryClip", clipboard, new Object[0], "android.content.ClipData", new com.bytedance.helios.statichook.a.b(false, "()Landroid/content/ClipData;"));
        if (hookResult.a()) {
            return (android.content.ClipData)hookResult.b();
        }
        return clipboard.getPrimaryClip();
    }

}
