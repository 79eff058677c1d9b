/*
 * Singleton that owns one client for channel packages and creates it lazily from the configuration
 * given to init. init must come first; otherwise syncPackages, requestChannel and downloadPackages
 * throw IllegalStateException. Each of these three builds the client on first use. If the context
 * was collected or building throws, the client stays null and the exception is only logged. These
 * calls then do nothing until a later call manages to build it. requestChannel stores a weakly
 * held callback in a map shared with the GeckoListener given to the builder.
 */
package com.bytedance.bytewebview.gecko;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.ies.geckoclient.b.c;
import com.bytedance.ies.geckoclient.b.e;
import com.bytedance.ies.geckoclient.i;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GeckoManager {

    private static final String GECKO_GROUP = "bytewebview_gecko";

    /**
     * Built by createGeckoClient and then reused; null until a build succeeds.
     */
    private i geckoClient;

    /**
     * Held weakly so the singleton does not keep the passed Context reachable; once it is
     * collected, no client can be built.
     */
    private WeakReference<Context> contextRef;
    private GeckoConfig2 config;

    /**
     * Channel name to callback, written by requestChannel and read by the GeckoListener attached
     * to the client.
     */
    private ConcurrentHashMap<String, WeakReference<ChannelCallback>> listeners = new ConcurrentHashMap<>();

    private static class InstanceHolder {
        private static final GeckoManager INSTANCE = new GeckoManager();
    }

    private GeckoManager() {

    }

    public static GeckoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void ensureConfigured() {
        if (config == null) {
            throw new IllegalStateException("must invoke initGeckoConfig first !!");
        }
    }

    /**
     * Calling init again replaces the context and config but not a client already built, which
     * keeps the settings it was built with.
     */
    public void init(Context context, GeckoConfig2 config) {
        contextRef = new WeakReference<>(context);
        this.config = config;
    }

    /**
     * Builds only when both context and config are present; any exception leaves geckoClient null,
     * so the next public call tries again.
     */
    private void createGeckoClient() {
        Context context = contextRef != null ? contextRef.get() : null;
        if (context != null && config != null) {
            try {
                i.a(context, config.appId, config.rootDir, config.assetsDir);
                i.a_2 geckoBuilder = i.a(context, config.accessKey, GECKO_GROUP).a(new GeckoListener(listeners))
                        .a(config.groupName)
                        .b(config.downloadTimeout.duration, config.downloadTimeout.unit)
                        .a(config.activateTimeout.duration, config.activateTimeout.unit);
                geckoBuilder.a(config.networkClient);
                if (!TextUtils.isEmpty(config.groupName)) {
                    geckoBuilder.a(config.groupName);
                }
                if (config.channels != null) {
                    for (String channel : config.channels) {
                        geckoBuilder.a(new c(channel));
                    }
                }
                geckoClient = geckoBuilder.a();
            } catch (Exception e) {
                Logger2.e("GeckoManager", "", e);
            }
        }
    }

    public void syncPackages() {
        ensureConfigured();
        if (geckoClient == null) {
            createGeckoClient();
        }
        // All configured channels go out in one call; with no client, or a null or empty channel
        // set, nothing is requested.
        if (geckoClient != null && config != null && config.channels != null && config.channels.size() > 0) {
            String[] channels = new String[config.channels.size()];
            config.channels.toArray(channels);
            geckoClient.a(channels);
        }
    }

    public void requestChannel(String channel, ChannelCallback callback) {
        ensureConfigured();
        // A null callback ends the call silently; an empty channel is reported as failed at once,
        // without building a client.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(channel)) {
            callback.onUpdateFail(channel);
            return;
        }
        if (geckoClient == null) {
            createGeckoClient();
        }
        if (geckoClient != null) {
            // The callback is registered before the request so the listener can find it, replacing
            // any earlier callback for the same channel; with no client, nothing is registered and
            // the callback is never called.
            listeners.put(channel, new WeakReference<>(callback));
            geckoClient.a(new String[]{channel});
        }
    }

    public void downloadPackages(List<e> packages) {
        ensureConfigured();
        if (geckoClient == null) {
            createGeckoClient();
        }
        // An empty list is skipped; a null list is not checked for.
        if (geckoClient != null && !packages.isEmpty()) {
            geckoClient.a(packages);
        }
    }

    /**
     * Does not check configuration; returns -1 when no client exists yet or the channel is empty,
     * otherwise the version read from the client for that channel.
     */
    public int getPackageVersion(String channel) {
        if (geckoClient != null && !TextUtils.isEmpty(channel)) {
            return geckoClient.a(channel).a();
        }
        return -1;
    }

}
