/*
 * Sends every clipboard read and write through one gate. Each entry point first returns early when
 * ContextUtils2 reports the clipboard restricted. It then calls the ClipboardService looked up
 * from ServiceLocator when SdkFeatureGate enables it, and otherwise falls back to LegacyClipboard.
 * When the service path is chosen but no service is registered, writes do nothing and reads give
 * null. The class keeps no state, so its methods can be called in any order.
 */
package com.bytedance.ug.sdk.deeplink;

import android.content.ClipData;
import android.content.Context;

import com.bytedance.ug.sdk.deeplink.interfaces.ClipboardService;
import com.bytedance.ug.sdk.deeplink.util.ContextUtils2;

public class ClipboardHelper {

    /* ---------------- Unified entry points ---------------- */

    public static ClipData getClipData(final Context context) {
        // Unlike the write methods, this restriction check uses the application context from
        // AppContextProvider rather than the caller's context, which is only passed on to the
        // chosen backend.
        if (ContextUtils2.isClipboardRestricted(AppContextProvider.INSTANCE.getContext())) {
            return null;
        }
        if (SdkFeatureGate.isClipboardServiceEnabled()) {
            ClipboardService service = ServiceLocator.getService(ClipboardService.class);
            // A null result can mean either a restricted clipboard or a missing service, and
            // callers cannot tell which case produced it.
            return service != null ? service.getClipData(context) : null;
        }
        return LegacyClipboard.getClipData(context);
    }

    public static void setClipData(final Context context, final String label, final ClipData clip) {
        if (ContextUtils2.isClipboardRestricted(context)) {
            return;
        }
        if (SdkFeatureGate.isClipboardServiceEnabled()) {
            ClipboardService service = ServiceLocator.getService(ClipboardService.class);
            if (service != null) {
                service.setClipData(context, label, clip);
            }
        } else {
            LegacyClipboard.setClipData(context, label, clip);
        }
    }

    public static void clearClipData(final Context context) {
        if (ContextUtils2.isClipboardRestricted(context)) {
            return;
        }
        // The service is looked up again on every call rather than cached, so a service registered
        // later is used by the next call.
        if (SdkFeatureGate.isClipboardServiceEnabled()) {
            ClipboardService service = ServiceLocator.getService(ClipboardService.class);
            if (service != null) {
                service.clearClipData(context);
            }
        } else {
            LegacyClipboard.clearClipData(context);
        }
    }

    public static void setClipText(final Context context, final CharSequence text) {
        if (ContextUtils2.isClipboardRestricted(context)) {
            return;
        }
        if (SdkFeatureGate.isClipboardServiceEnabled()) {
            ClipboardService service = ServiceLocator.getService(ClipboardService.class);
            if (service != null) {
                service.setClipText(context, text);
            }
        } else {
            LegacyClipboard.setClipText(context, text);
        }
    }

    public static void setClipLabeledText(final Context context, final CharSequence label, final CharSequence text) {
        if (ContextUtils2.isClipboardRestricted(context)) {
            return;
        }
        if (SdkFeatureGate.isClipboardServiceEnabled()) {
            ClipboardService service = ServiceLocator.getService(ClipboardService.class);
            if (service != null) {
                service.setClipLabeledText(context, label, text);
            }
        } else {
            LegacyClipboard.setClipLabeledText(context, label, text);
        }
    }
}
