/*
 * Reacts to config updates from the AppLog SDK. Once both an install id and a server device id are
 * present, it starts monitoring, refreshes settings, plugins and patches, and hands the ids to the
 * security component. getInstance creates one shared instance and keeps the Application that the
 * main-process check needs. onConfigUpdate also submits tags chosen by a new user at most once per
 * process and stores the server device id in key-value storage. It reports "first_launch" when
 * that id differs from the one persisted by the previous change.
 */
package com.calvito.bcywebview.base.applog;

import android.app.Application;
import android.text.TextUtils;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.base.monitor.BcyMonitor;
import com.calvito.bcywebview.utils.process.ProcessUtils;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.service.stage.a.PrivacyAgreeEvent;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.garnomex.lib.cmc.plugin.MorpheusHelper;
import com.garnomex.lib.cmc.plugin.PatchManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.hook.ApiProcessHook;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.common.utility.Logger;
import com.bytedance.geckox.GeckoGlobalManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AppLogConfigUpdater implements AppLog.ConfigUpdateListenerEnhanced {

    /**
     * Public key under which onConfigUpdate stores the server device id on every update.
     */
    public final static String KV_KEY_SERVICE_DID = "kv_key_service_did";
    private static final String TAG = "a";

    private static volatile AppLogConfigUpdater instance;
    private static Application appContext;
    /**
     * Static and never reset, so the tag submission in onConfigUpdate runs at most once per
     * process, however many updates arrive.
     */
    private static boolean tagsSubmitted;

    private static final String PREF_KEY_OLD_DID = "pref_key_old_did";

    /**
     * In-memory copy of the last known server device id; filled lazily from preferences by
     * checkDeviceIdChanged.
     */
    private String lastDeviceId;

    /**
     * Only the Application passed on the first call is kept; later arguments are ignored.
     */
    public static AppLogConfigUpdater getInstance(Application application) {
        if (instance == null) {
            synchronized (AppLogConfigUpdater.class) {
                if (instance == null) {
                    instance = new AppLogConfigUpdater();
                    appContext = application;
                }
            }
        }
        return instance;
    }

    @Override
    public void onRemoteConfigUpdate(boolean b) {

    }

    @Override
    public void handleConfigUpdate(JSONObject jsonObject) {
        Logger.d(TAG, String.format("handleConfigUpdate %s %s", AppLog.getInstallId(), AppLog.getServerDeviceId()));
        // Both ids must be non-empty; otherwise monitoring and settings wait for a later callback,
        // while saveCommonParams still runs every time.
        if (!TextUtils.isEmpty(AppLog.getInstallId()) && !TextUtils.isEmpty(AppLog.getServerDeviceId())) {
            BcyMonitor.init();
            BcySettings.triggerUpdate();
        }
        ApiProcessHook.saveCommonParams();
    }

    @Override
    public void onConfigUpdate() {
        // Posted on every config update, before and regardless of the id check.
        EventBus.getDefault().post(new PrivacyAgreeEvent());
        if (!TextUtils.isEmpty(AppLog.getInstallId()) && !TextUtils.isEmpty(AppLog.getServerDeviceId())) {
            HashMap<String, String> ssIds = new HashMap<>();
            AppLog.getSSIDs(ssIds);
            Logger.d(TAG, String.format("BcyMonitor.init %s %s %s", AppLog.getInstallId(), AppLog.getServerDeviceId(), lastDeviceId));
            BcyMonitor.init();
            BcySettings.triggerUpdate();
            MorpheusHelper.refreshPlugins();
            PatchManager.tryLoadRemotePatch();
            BcyGuardSecurity.updateDeviceParams(AppLog.getServerDeviceId(), AppLog.getInstallId());
            // Runs after the security component receives the new ids, so a "first_launch" report
            // follows the id update.
            checkDeviceIdChanged();

            GeckoGlobalManager.inst().setDeviceId(AppLog.getServerDeviceId());
        }
        ApiProcessHook.saveCommonParams();
        // Gated on the server device id only; the install id is not checked here.
        if (!tagsSubmitted && !TextUtils.isEmpty(AppLog.getServerDeviceId())) {
            String tagsInfo = SPHelper.getString(App.context(), "selected_tags", "selected_tags_for_new_user", "");
            if (!TextUtils.isEmpty(tagsInfo)){
                BCYCaller.call(BCYCaller.getService(BCYUserApi.class).followHotSub(SimpleParamsRequest.create().addParams("data", tagsInfo)), new BCYDataCallback<Void>() {
                    @Override
                    public void onDataResult(Void data) {
                        
                    }
                });
            }
            // The stored tags are cleared and the flag set without waiting for the request, whose
            // result the empty callback ignores, so a failed request is not repeated.
            SPHelper.putString(App.context(), "selected_tags", "selected_tags_for_new_user", "");
            tagsSubmitted = true;
        }
        BcyGuardSecurity.checkIdsChanged();
        // Written on every update, including those where the id check above failed.
        KV.defaultKV().put(KV_KEY_SERVICE_DID, TeaAgent.getServerDeviceId());
    }

    // In the main process, reports a first launch when the server device id differs from the stored one
    private void checkDeviceIdChanged(){
        // Outside the main process no comparison, persistence or report happens.
        if (!ProcessUtils.isMainProcess(appContext)) return;
        // Preferences are read only while the cache is empty; for example a stored "123" is
        // loaded, a server id "456" differs, so "456" is cached and saved and the event reported,
        // and a later call with "456" does nothing.
        if (TextUtils.isEmpty(lastDeviceId)){
            lastDeviceId = SharedPrefsStore.getString3(PREF_KEY_OLD_DID, "");
        }
        if (!TextUtils.equals(lastDeviceId, AppLog.getServerDeviceId())){
            lastDeviceId = AppLog.getServerDeviceId();
            SharedPrefsStore.putString2(PREF_KEY_OLD_DID, lastDeviceId);
            BcyGuardSecurity.reportEvent("first_launch");
        }
    }

}
