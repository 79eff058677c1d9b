/*
 * Handed to the client builder by GeckoManager, it turns each callback into debug logs and monitor
 * events. The results it logs as package download success or failure are also forwarded to the
 * ChannelCallback registered for that channel. The callback map is shared with GeckoManager, which
 * fills it in requestChannel; this class only reads it. Each entry holds its callback weakly, so a
 * callback that has been collected is silently skipped.
 */
package com.bytedance.bytewebview.gecko;

import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.bytewebview.config.BwDebugConfig;
import com.bytedance.bytewebview.event.Monitor;
import com.bytedance.ies.geckoclient.b.c;
import com.bytedance.ies.geckoclient.l;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

class GeckoListener implements l {

    private static final String LOG_TAG = "GeckoListener";
    /**
     * Status values for Monitor.monitorStatusRate on the server version check: 1 on success, 0 on
     * failure.
     */
    private static final int RESULT_OK = 1;
    private static final int RESULT_FAIL = 0;

    /**
     * The same map instance GeckoManager owns, keyed by channel name; entries are never removed,
     * so a channel's callback is notified on every later download result until requestChannel puts
     * a new one.
     */
    private final ConcurrentHashMap<String, WeakReference<ChannelCallback>> listeners;

    public GeckoListener(ConcurrentHashMap<String, WeakReference<ChannelCallback>> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void a(List list) {
        if (BwDebugConfig.getInstance().isLogEnabled()) {
            Logger2.d(LOG_TAG, "onLocalInfoUpdate");
        }
    }

    @Override
    public void a() {
        if (BwDebugConfig.getInstance().isLogEnabled()) {
            Logger2.d(LOG_TAG, "onCheckServerVersionSuccess");
        }
        Monitor.monitorStatusRate("bw_gecko_check_server_version", RESULT_OK, null);
    }

    @Override
    public void a(Exception e) {
        Logger2.e(LOG_TAG, "onCheckServerVersionFail ", e);
        Monitor.monitorStatusRate("bw_gecko_check_server_version", RESULT_FAIL, null);
    }

    @Override
    public void a(int id, c channelInfo) {
        // The lookup uses the channel name from the package info; a null info, an unregistered
        // channel or a collected callback means nobody is notified, but the log below still runs.
        if (channelInfo != null && listeners.containsKey(channelInfo.b())) {
            WeakReference<ChannelCallback> channelCallbackWeakReference = listeners.get(channelInfo.b());
            if (channelCallbackWeakReference != null) {
                ChannelCallback channelCallback = channelCallbackWeakReference.get();
                if (channelCallback != null) {
                    channelCallback.onUpdateSuccess(channelInfo.b());
                }
            }
        }
        if (BwDebugConfig.getInstance().isLogEnabled()) {
            Logger2.d(LOG_TAG, "onDownloadPackageSuccess: id " + id + " channel:" + (channelInfo == null ? null : channelInfo.b()));
        }
    }

    @Override
    public void a(int i, c channelInfo, Exception e) {
        // Same lookup as the success path but reports onUpdateFail; this error log runs regardless
        // of the debug flag, unlike the success log.
        if (channelInfo != null && listeners.containsKey(channelInfo.b())) {
            WeakReference<ChannelCallback> channelCallbackWeakReference = listeners.get(channelInfo.b());
            if (channelCallbackWeakReference != null) {
                ChannelCallback channelCallback = channelCallbackWeakReference.get();
                if (channelCallback != null) {
                    channelCallback.onUpdateFail(channelInfo.b());
                }
            }
        }
        Logger2.e(LOG_TAG, "onDownloadPackageFail: id " + i + " channel:" + (channelInfo == null ? null : channelInfo.b()), e);
    }

    /**
     * Activation results are only logged; no ChannelCallback is told.
     */
    @Override
    public void b(int i, c channelInfo) {
        if (BwDebugConfig.getInstance().isLogEnabled()) {
            Logger2.d(LOG_TAG, "onActivatePackageSuccess: id " + i + " channel:" + (channelInfo == null ? null : channelInfo.b()));
        }
    }

    @Override
    public void b(int i, c channelInfo, Exception e) {
        Logger2.e(LOG_TAG, "onActivatePackageFail: id " + i + " channel:" + (channelInfo == null ? null : channelInfo.b()), e);
    }

}
