/*
 * Reads the device id from a content provider by calling its getOAID method and unpacking the
 * result bundle. getIdInfo picks, by SDK level, between an explicitly acquired
 * ContentProviderClient and a direct ContentResolver.call. When it uses the client, it frees it in
 * a finally block. acquireClient routes acquisition through a helper whose result may replace the
 * direct resolver call. Every failure path, including exceptions, ends in null.
 */
package com.bytedance.bdinstall.provider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.bdinstall.Logger;
import com.bytedance.helios.statichook.a.b;
import com.bytedance.helios.statichook.a.c;
import com.bytedance.helios.statichook.a.d;

final class NubiaProvider implements DeviceIdProvider {

    @Override
    public boolean isAvailable(Context context) {
        // Available only above Android P (API 28), matching the gate ProviderFactory applies
        // before choosing this provider.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    @Override
    public IdInfo getIdInfo(Context context) {
        Uri uri = Uri.parse("content://cn.nubia.identity/identity");
        try {
            Bundle bundle;
            // Above API 17 the client is acquired explicitly so it can be freed afterwards; older
            // releases call the resolver directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ContentResolver contentResolver = context.getContentResolver();
                ContentProviderClient contentProviderClient = acquireClient(contentResolver, uri);
                // A missing provider yields null rather than an exception.
                if (contentProviderClient == null) {
                    return null;
                }
                try {
                    bundle = contentProviderClient.call("getOAID", null, null);
                } finally {
                    // close() exists from API 24 and release() is used before that; being in
                    // finally, the client is freed even when call throws.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        contentProviderClient.close();
                    } else {
                        contentProviderClient.release();
                    }
                }
            } else {
                ContentResolver contentResolver = context.getContentResolver();
                bundle = contentResolver.call(uri, "getOAID", null, null);
            }
            if (bundle == null) {
                return null;
            }
            // A missing code defaults to -1 and counts as failure; only code 0 builds an IdInfo,
            // whose id may still be null.
            int code = bundle.getInt("code", -1);
            if (code == 0) {
                IdInfo idInfo = new IdInfo();
                idInfo.id = bundle.getString("id");
                return idInfo;
            } else {
                // On failure the provider's message is logged if non-empty, and null is returned
                // below.
                String message = bundle.getString("message");
                if (!(TextUtils.isEmpty(message))) {
                    Logger.log(message);
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the client call, is printed and the method falls
            // through to null.
            e.printStackTrace();
        }
        return null;
    }

    // Lets the Helios static hook intercept the call before acquiring the client directly.
    private static ContentProviderClient acquireClient(ContentResolver cr, Uri url) {
        c hookBuilder = new c();
        d result = hookBuilder.a(
                240016, "android/content/ContentResolver",
                "acquireContentProviderClient",
                cr,
                new Object[]{url},
                "android.content.ContentProviderClient",
                new b(false, "(Landroid/net/Uri;)Landroid/content/ContentProviderClient;"));
        // When result.a() is true, result.b() is cast and returned instead of acquiring the client
        // from the resolver.
        if (result.a()) {
            return (ContentProviderClient) result.b();
        }
        return cr.acquireContentProviderClient(url);
    }

    @Override
    public String getName() {
        return "Nubia";
    }
}
