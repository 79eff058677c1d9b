/*
 * Runs start-up housekeeping as an AppLifeCycle. onCreate keeps the Application as context and, in
 * the main process, starts CleanService and MoveDraftService when their stored flags are false,
 * then registers itself with IStageService. When that service calls onReady, it starts
 * InitBackGroundService and passes null to PlaybackSettings.setResolution. Every launch goes
 * through startService. Each method first asks PatchProxy with changeQuickRedirect and its own
 * number, and returns at once when the result is supported.
 */
package com.calvito.bcywebview.cmc;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.calvito.bcywebview.base.service.CleanService;
import com.calvito.bcywebview.base.service.InitBackGroundService;
import com.calvito.bcywebview.base.service.MoveDraftService;
import com.calvito.bcywebview.utils.process.ProcessUtils;
import com.garnomex.commonbiz.service.stage.service.IStageService;
import com.garnomex.commonbiz.video.settings.PlaybackSettings;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.lifecycle.AppLifeCycle;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.ttvideoengine.Resolution;

public class AppStartupTask implements IStageService.StageListener,
        AppLifeCycle {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "a";
    /**
     * Set only in onCreate, and read by cleanCache, moveDraft and startService, which onReady also
     * uses, so onCreate must run before any of them.
     */
    private Context context;

    @Override
    public void onCreate(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, this, changeQuickRedirect, false, 2072).isSupported) {
            return;
        }
        this.context = application;
        // Outside the main process nothing is started and no stage listener is registered, so
        // onReady is not reached through this registration.
        if (ProcessUtils.isMainProcess(application)) { //主进程操作
            cleanCache();
            moveDraft();
            CMC.getService(IStageService.class).registerListener(this);
        }
    }

    private void cleanCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2070).isSupported) {
            return;
        }
        Logger.d(TAG, "cleanCache");
        String alias = "clear400";
        // A missing entry reads as false, so CleanService starts on every launch until the
        // "clear400" flag in "cleanTask" is stored as true.
        boolean clear = SPHelper.getBoolean(context, "cleanTask", alias, false);
        if (!clear) {
            startService(CleanService.class);
        }
    }

    private void moveDraft() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2068).isSupported) {
            return;
        }
        Logger.d(TAG, "movingDraft");
        String alias = "alias";
        // Same pattern as cleanCache, using the "alias" key in "moving_draft" to decide whether
        // MoveDraftService starts.
        boolean isMoving = SPHelper.getBoolean(context, "moving_draft", alias, false);
        if (!isMoving) {
            startService(MoveDraftService.class);
        }
    }


    private void startBackgroundService() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2069).isSupported) {
            return;
        }
        Logger.d(TAG, "movingDraft");
        startService(InitBackGroundService.class);
    }

    private void startService(Class<?> clazz) {
        if (PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, 2067).isSupported) {
            return;
        }
        // Any Throwable from building or starting the Intent is only logged, so a failed launch
        // never propagates into onCreate or onReady.
        try {
            Intent intent = new Intent(context, clazz);
            context.startService(intent);
        } catch (Throwable e) {
            Logger.d(TAG, "startService ", e);
        }
    }

    @Override
    public void onReady() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2071).isSupported) {
            return;
        }
        startBackgroundService();
        PlaybackSettings.setResolution((Resolution) null);
    }
}
