/*
 * A process-wide singleton over a websocket channel used for messaging. init registers a wrapper
 * listener with l.a. The wrapper forwards channel events and messages to the caller's listener,
 * then calls f.a().u() or f.a().v() depending on event.b. connect checks the client info, stores
 * the channel id and passes headers and settings to l.a. isConnected, sendMessage and disconnect
 * all act on that stored id, so they only reach a channel after connect has accepted one. Most
 * methods first offer their call to PatchProxy.
 */
package com.garnomex.commonbiz.service.message;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.garnomex.lib.base.App;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.wschannel.b_2;
import com.bytedance.common.wschannel.event.ConnectionState;
import com.bytedance.common.wschannel.l;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageWsClient {
    /**
     * Passed to each PatchProxy.proxy call in this class. When the returned result reports
     * isSupported, the method returns that result, or simply returns, and skips its own body.
     */
    public static ChangeQuickRedirect redirector;
    private static final String TAG = "";
    /**
     * sendMessage puts message.h(), as a decimal string, under this key. KEY_SEQ_ID carries
     * message.a() the same way.
     */
    private static final String KEY_CMD = "cmd";

    /**
     * connect, disconnect, isConnected and sendMessage share this id. It stays 0 until connect
     * accepts a positive id, and only connect changes it.
     */
    private int channelId;

    private static final String KEY_SEQ_ID = "seq_id";

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialized, on the first
     * getInstance call the proxy doesn't answer. JVM class initialization ensures only one
     * instance is built.
     */
    private static class SingletonHolder {
        private static final MessageWsClient INSTANCE = new MessageWsClient();
    }

    private MessageWsClient() {

    }

    public static MessageWsClient getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, redirector, true, 20476);
        if (proxy.isSupported) {
            return (MessageWsClient) proxy.result;
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Both callbacks dereference listener without a null check, so it must be non-null. The
     * caller's listener receives each event before the state checks run.
     */
    public void init (Application application, final com.bytedance.common.wschannel.app.e listener) {
        if (PatchProxy.proxy(new Object[]{application, listener}, this, redirector, false, 20477).isSupported) {
            return;
        }
        l.a(application, new com.bytedance.common.wschannel.app.e() {
            public static  ChangeQuickRedirect redirector;

            @Override
            public void a(com.bytedance.common.wschannel.event.a_2 event, JSONObject extra) {
                if (PatchProxy.proxy(new Object[]{event, extra}, this, redirector, false, 20468).isSupported) {
                    return;
                }

                listener.a(event, extra);

                // CONNECTED leads to u(), and CONNECTION_UNKNOWN or CONNECT_FAILED lead to v().
                // Any other state is only forwarded to the listener.
                if (event.b == ConnectionState.CONNECTED) {
                    com.bytedance.im.core.client.f.a().u();
                } else if (event.b == ConnectionState.CONNECTION_UNKNOWN || event.b == ConnectionState.CONNECT_FAILED) {
                    com.bytedance.im.core.client.f.a().v();
                }
            }

            @Override
            public void a(WsChannelMsg msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, redirector, false, 20469).isSupported) {
                    return;
                }

                listener.a(msg);
            }
        });
    }

    /**
     * Any exception from the lookup, including PackageManager.NameNotFoundException, is printed
     * and turned into 0.
     */
    private int getVersionCode(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, redirector, false, 20471);

        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        try {
            return getPackageInfoSafe(context.getPackageManager(), context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean connect(Context context, int channelId, com.bytedance.im.sugar.wsclient.a.a_2 clientInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, Integer.valueOf(channelId), clientInfo}, this, redirector, false, 20470);

        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }

        // Both checks run before channelId is assigned, so a rejected call keeps the previous id.
        // For example, after connect(ctx, 5, info), connect with channelId 0 returns false and
        // disconnect still targets 5.
        if (clientInfo == null) {
            Logger.w(TAG, "connectMessageWS, clientInfo is null");
            return false;
        }

        if (channelId <= 0) {
            Logger.w(TAG, "connectMessageWS, channelId should > 0");
            return false;
        }

        this.channelId = channelId;

        Map<String, String> header = new HashMap<>();

        // The token header is added only when clientInfo.g is non-empty.
        if (!TextUtils.isEmpty(clientInfo.g)) {
            header.put("token", clientInfo.g);
        }

        if (!TextUtils.isEmpty(clientInfo.h)) {
            header.put("",clientInfo.h);
        }

        // device_platform is always set, but entries from clientInfo.i are copied afterwards and
        // replace any same-named key. For example, i holding token=x overrides the token taken
        // from clientInfo.g.
        header.put("device_platform", "android");

        if (clientInfo.i != null) {
            header.putAll(clientInfo.i);
        }

        // The builder receives this.channelId, several clientInfo fields, App.getBDVersionCode()
        // and the assembled header map.
        l.a(b_2.a_2.a(this.channelId).b(clientInfo.f).c(clientInfo.c).b(clientInfo.b).a(clientInfo.d).c(clientInfo.a)
                .d(App.getBDVersionCode()).a(clientInfo.e).a(header).b(clientInfo.j).a());
        // true is returned once the arguments pass the checks; no outcome from l.a is examined.
        return true;
    }

    /**
     * Acts on the stored channelId, which is 0 if connect never accepted an id.
     */
    public void disconnect() {
        if (PatchProxy.proxy(new Object[0], this, redirector, false, 20475).isSupported) {
            return;
        }
        l.a(channelId);
    }

    /**
     * Answers for the stored channelId through l.c. sendMessage uses this answer to decide whether
     * to send.
     */
    public boolean isConnected() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirector, false, 20474);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return l.c(this.channelId);
    }

    public void sendMessage(com.bytedance.im.sugar.wsclient.a.b message) {
        if (PatchProxy.proxy(new Object[]{message}, this, redirector, false, 20472).isSupported) {
            return;
        }
        // A null message is dropped silently. When the channel isn't connected, the message is
        // logged and dropped, with no queueing or retry.
        if (message == null) {
            return;
        }
        boolean isWsConnected = isConnected();

        if (isWsConnected) {
            // cmd and seq_id are added after the message's own fields. message.a() goes both to
            // b() and to seq_id.
            WsChannelMsg.a_2 builder = WsChannelMsg.a_2.a(this.channelId).a(message.b()).b(message.c()).c(message.d()).a(message.g())
                    .a(message.e()).b(message.f()).b(message.a())
                    .a(KEY_CMD, String.valueOf(message.h()))
                    .a(KEY_SEQ_ID, String.valueOf(message.a()));

            // Only entries with a non-empty value are copied. For example, {a=1, b=""} adds just
            // a=1.
            Map<String, String> ext = message.i();
            if (ext != null && !ext.isEmpty()) {
                for (Map.Entry<String, String> entry : ext.entrySet()) {
                    if (entry != null && !TextUtils.isEmpty(entry.getValue())) {
                        builder.a(entry.getKey(), entry.getValue());
                    }
                }
            }

            l.a(builder.a());

        } else {
            Logger.e(TAG, "sendMessage failed, isWsConnected=false");
        }
    }

    private String computeSign(String wsUrl, String headers, String did) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{wsUrl, headers, did}, this, redirector, false, 20473);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        return com.bytedance.im.sugar.wsclient.b.a_2.a(wsUrl + headers + did + "");
    }

    /**
     * Maps WIFI to 1 and 2G, 3G and 4G to 2, 3 and 4. Every other type, including null, yields 0.
     */
    private int getNetworkTypeCode(NetworkUtils.NetworkType type) {
        if (type == NetworkUtils.NetworkType.WIFI) {
            return 1;
        }

        if (type == NetworkUtils.NetworkType.MOBILE_2G) {
            return 2;
        }

        if (type == NetworkUtils.NetworkType.MOBILE_3G) {
            return 3;
        }

        if (type == NetworkUtils.NetworkType.MOBILE_4G) {
            return 4;
        }

        return 0;
    }

    /**
     * The call first goes to a static hook along with the package name and flags. When
     * hookResult.a() is false, PackageManager.getPackageInfo runs, and its NameNotFoundException
     * propagates to the caller.
     */
    private static PackageInfo getPackageInfoSafe(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(101312, "android/content/pm/PackageManager", "getPackageInfo", packageManager, new Object[]{packageName, Integer.valueOf(flags)}, "android.content.pm.PackageInfo", new com.bytedance.helios.statichook.a.b(false, "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;"));
        if (hookResult.a()) {
            return (PackageInfo) hookResult.b();
        }
        return packageManager.getPackageInfo(packageName, flags);
    }
}
