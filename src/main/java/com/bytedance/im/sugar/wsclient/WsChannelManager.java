/*
 * A process-wide singleton around the wschannel package. init hands l.a a listener that forwards
 * every event and message to the caller's listener and reports connect success or failure to
 * ClientManager. connect checks WsClientInfo, builds the connection extras with a hashed access
 * key and passes the built config to l.a, while sendMessage converts a WsMessage into a
 * WsChannelMsg. The channelId stored by connect is shared by disconnect, isConnected and
 * sendMessage, so connect must run first; until then they use 0.
 */
package com.bytedance.im.sugar.wsclient;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.wschannel.app.e;
import com.bytedance.common.wschannel.event.ConnectionState;
import com.bytedance.common.wschannel.l;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.helios.statichook.a.c;
import com.bytedance.helios.statichook.a.d;
import com.bytedance.im.core.client.ClientManager;
import com.bytedance.im.sugar.wsclient.model.WsClientInfo;
import com.bytedance.im.sugar.wsclient.model.WsMessage;
import com.bytedance.im.sugar.wsclient.util.HashUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WsChannelManager {
    private static final String TAG = "";

    /**
     * Header keys added to every outgoing message, holding the cmd and seq id as decimal strings.
     */
    private static final String CMD_KEY = "cmd";
    private static final String SEQ_ID_KEY = "seq_id";
    /**
     * The last id accepted by connect; a rejected connect leaves it unchanged.
     */
    private int channelId;

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once, even across threads.
     */
    private static class InstanceHolder {
        private final static WsChannelManager INSTANCE = new WsChannelManager();
    }

    private WsChannelManager() {

    }

    public static WsChannelManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Application application, final e listener) {
        // The caller's listener always sees an event first; ClientManager is told only about
        // CONNECTED, or about CONNECTION_UNKNOWN and CONNECT_FAILED as a failure, and other states
        // are only forwarded.
        l.a(application, new e() {
            @Override
            public void a(com.bytedance.common.wschannel.event.a_2 event, JSONObject extra) {
                listener.a(event, extra);
                if (event.b == ConnectionState.CONNECTED) {
                    ClientManager.getInstance().onWsConnected();
                } else if (event.b == ConnectionState.CONNECTION_UNKNOWN || event.b == ConnectionState.CONNECT_FAILED) {
                    ClientManager.getInstance().onWsConnectFailed();
                }
            }

            @Override
            public void a(WsChannelMsg msg) {
                listener.a(msg);
            }
        });
    }

    /**
     * Any exception during the lookup, including a null PackageInfo, yields a version code of 0.
     */
    private int getVersionCode(Context context) {
        int version = 0;
        try {
            PackageInfo packageInfo = getPackageInfo(context.getPackageManager(), context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Returns false and changes nothing for null info or an id <= 0; true only means the checks
     * passed and the config was handed to l.a.
     */
    public boolean connect(Context context, int id, WsClientInfo clientInfo) {
        if (clientInfo == null) {
            Logger.w(TAG, "connectMessageWS, clientInfo is null");
            return false;
        }
        if (id <= 0) {
            Logger.w(TAG, "connectMessageWS, channelId should > 0");
            return false;
        }

        this.channelId = id;
        Map<String, String> extra = new HashMap<>();
        // Network types are coded WIFI 1, 2G 2, 3G 3, 4G 4 and anything else 0; for example,
        // MOBILE_4G is stored as "4".
        int netType = getNetworkTypeCode(NetworkUtils.getNetworkType(context));
        extra.put("", String.valueOf(netType));
        // The token and the provider are added only when they are non-empty.
        if (!TextUtils.isEmpty(clientInfo.token)) {
            extra.put("token", clientInfo.token);
        }
        if (!TextUtils.isEmpty(clientInfo.provider)) {
            extra.put("", clientInfo.provider);
        }

        extra.put("device_platform", "android");
        // The hash input is deviceId, appKey and clientToken concatenated in that order; a null
        // value contributes the text "null".
        extra.put("access_key", buildAccessKey(String.valueOf(clientInfo.deviceId), clientInfo.appKey, clientInfo.clientToken));
        // extraParams are added last, so on a duplicate key they replace the fixed entries such as
        // device_platform or access_key.
        if (clientInfo.extraParams != null) {
            extra.putAll(clientInfo.extraParams);
        }
        // The version code is looked up again on every connect and goes into the config with the
        // clientInfo fields and extras.
        l.a(com.bytedance.common.wschannel.b_2.a_2.a(id).b(clientInfo.clientToken).c(clientInfo.installId).b(clientInfo.deviceId).a(clientInfo.appKey).c(clientInfo.appId).d(getVersionCode(context)).a(clientInfo.urls).a(extra).b(clientInfo.platform).a());
        return true;
    }

    public void disconnect() {
        l.a(channelId);
    }

    public boolean isConnected() {
        return l.c(channelId);
    }

    public void sendMessage(WsMessage message) {
        // A null message is dropped silently.
        if (message == null) {
            return;
        }
        // 检测ws联通性
        if (isConnected()) {
            WsChannelMsg.a_2 msgBuilder = WsChannelMsg.a_2.a(channelId).a(message.getLogId()).b(message.getService()).c(message.getMethod())
                    .a(message.getPayload()).a(message.getPayloadEncoding()).b(message.getPayloadType()).b(message.getSeqId())
                    .a(CMD_KEY, String.valueOf(message.getCmd())).a(SEQ_ID_KEY, String.valueOf(message.getSeqId()));
            Map<String, String> headers = message.getHeaders();
            // Caller headers are added after cmd and seq_id, and entries with an empty value are
            // skipped.
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry != null && !TextUtils.isEmpty(entry.getValue())) {
                        msgBuilder.a(entry.getKey(), entry.getValue());
                    }
                }
            }
            l.a(msgBuilder.a());
        } else {
            // When not connected, the message is only logged and then dropped; it is neither
            // queued nor retried.
            Logger.e(TAG, "sendMessage failed, isWsConnected=false");
        }
    }

    private String buildAccessKey(String did, String secret, String token) {
        String content = did + secret + token + "";
        return HashUtil.hash(content);
    }

    private int getNetworkTypeCode(NetworkUtils.NetworkType type) {
        if (type == NetworkUtils.NetworkType.WIFI) {
            return 1;
        } else if (type == NetworkUtils.NetworkType.MOBILE_2G) {
            return 2;
        } else if (type == NetworkUtils.NetworkType.MOBILE_3G) {
            return 3;
        } else if (type == NetworkUtils.NetworkType.MOBILE_4G) {
            return 4;
        }
        return 0;
    }

    /**
     * When hookResult.a() is true, hookResult.b() is returned in place of the PackageManager call;
     * otherwise the real getPackageInfo runs and may throw NameNotFoundException.
     */
    private static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flag) throws PackageManager.NameNotFoundException {
        d hookResult = new c()
                .a(101312, "android/content/pm/PackageManager", "getPackageInfo", packageManager, new Object[]{packageName, flag}, "android.content.pm.PackageInfo", new com.bytedance.helios.statichook.a.b(false, "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;"));
        if (hookResult.a()) {
            return (PackageInfo) hookResult.b();
        }

        return packageManager.getPackageInfo(packageName, flag);
    }


}
