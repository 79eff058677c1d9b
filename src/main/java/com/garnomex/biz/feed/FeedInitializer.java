/*
 * Wires the feed module into app startup and account changes. On application create it subscribes
 * itself to the default EventBus, installs the feed display and action objects on the shared
 * FeedManager, registers as a stage listener and adds a global event interceptor. Login and logout
 * events then reset the channel list, and the stage-ready callback prefetches it.
 */
package com.garnomex.biz.feed;

import android.app.Application;

import com.garnomex.biz.feed.channel.ChannelManager;
import com.garnomex.biz.feed.core.FeedActionHandler;
import com.garnomex.biz.feed.core.FeedDisplayConfig;
import com.garnomex.biz.feed.report.FeedGlobalActionStore;
import com.garnomex.commonbiz.auth.model.AuthCredential;
import com.garnomex.commonbiz.auth.model.AuthMarker;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.service.feed.service.IChannelService;
import com.garnomex.commonbiz.service.stage.service.IStageService;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.lifecycle.AppLifeCycle;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.c.d;

public class FeedInitializer implements IStageService.StageListener, AppLifeCycle, d {
    private static final String TAG = "b";
    public static ChangeQuickRedirect quickRedirect;

    @Override
    public void onCreate(Application application) {
        // Each method here first offers its arguments to PatchProxy; when the result reports
        // isSupported, the method returns without running its own body.
        if (PatchProxy.proxy(new Object[]{application}, this, quickRedirect, false, 4907).isSupported) {
            return;
        }
        // Events posted before this registration do not reach the @Subscribe handlers below.
        EventBus.getDefault().register(this);
        // init feed core
        FeedManager.getInstance().setPrimaryStyle(new FeedDisplayConfig());
        FeedManager.getInstance().setSecondaryStyle(new FeedActionHandler());

        CMC.getService(IStageService.class).registerListener(this);

        EventLogger.addInterceptor(FeedGlobalActionStore.INSTANCE, false);
    }

    @Subscribe
    public void onLogin(AuthCredential authCredential) {
        if (PatchProxy.proxy(new Object[]{authCredential}, this, quickRedirect, false, 4904).isSupported) {
            return;
        }
        Logger.d(TAG, "onLogin " + authCredential);
        // Clearing drops the in-memory list and starts a new fetch, so later reads use the cache
        // key of the newly signed-in user.
        ChannelManager.clearChannels();
    }

    @Subscribe
    public void onLogout(AuthMarker authMarker) {
        if (PatchProxy.proxy(new Object[]{authMarker}, this, quickRedirect, false, 4905).isSupported) {
            return;
        }
        Logger.d(TAG, "onLogout " + authMarker);
        // Same reset as on login; once logged out, the cache key is the shared one without a uid.
        ChannelManager.clearChannels();
    }

    @Override
    public void onReady() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4906).isSupported) {
            return;
        }
        // Only called after the registerListener call in onCreate has run.
        CMC.getService(IChannelService.class).prefetchChannelList();
    }
}
