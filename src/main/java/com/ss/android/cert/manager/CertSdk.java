/*
 * Process-wide registry of the SDK's pluggable adapters and the entry point for a verification.
 * Construction loads the monitor and network adapters by reflection from fixed class names and
 * installs the hook-based compliance adapter; every other adapter stays null until its setter
 * runs. startVerify passes enter_from to ShareUtils.fetchStrategy, and its callback calls
 * dispatchRequest, which either hands the flow to the registered plugin or reports
 * ErrorCodes.DEFAULT. A separately set ShareSdk can take share calls and token lookups directly.
 */
package com.ss.android.cert.manager;

import android.app.Activity;
import android.content.Context;

import com.ss.android.cert.manager.adapter.CacheAdapter;
import com.ss.android.cert.manager.adapter.CertCompliance;
import com.ss.android.cert.manager.adapter.JsonProcessor;
import com.ss.android.cert.manager.adapter.MonitorAdapter;
import com.ss.android.cert.manager.adapter.NetworkAdapter;
import com.ss.android.cert.manager.adapter.PermissionAdapter;
import com.ss.android.cert.manager.adapter.ShareProvider;
import com.ss.android.cert.manager.callback.ResultCallback;
import com.ss.android.cert.manager.config.ErrorCodes;
import com.ss.android.cert.manager.core.net.CertResponse;
import com.ss.android.cert.manager.net.request.ShareUtils;
import com.ss.android.cert.manager.hook.HookedComplianceAdapter;
import com.ss.android.cert.manager.share.ShareAdapter;
import com.ss.android.cert.manager.share.ShareSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertSdk {
    private static CertSdk instance;

    private static final String NETWORK_ADAPTER_NAME = "com.ss.android.bytedcert.adapter.network.NetWorkAdapter";
    /**
     * Gains one entry per setPlugin call with a non-null plugin and is not pruned by this class;
     * getProviders returns this same list.
     */
    private final List<ShareProvider> providers = new ArrayList<>();
    private MonitorAdapter monitorAdapter;
    private CacheAdapter cacheAdapter;
    /**
     * Public and also set by setPlugin, but only setPlugin records the plugin's provider and JSON
     * processor, so assigning the field directly skips that step.
     */
    public ShareAdapter plugin;
    private ShareSdk shareSdk;
    private NetworkAdapter networkAdapter;
    private final List<JsonProcessor> jsonProcessors = new ArrayList<>();

    private final static String MONITOR_ADAPTER_NAME = "com.ss.android.bytedcert.adapter.monitor.CertMonitorAdapter";
    private PermissionAdapter permissionAdapter;
    private CertCompliance complianceAdapter;

    private final static String COMPLIANCE_ADAPTER_NAME = "com.ss.android.bytedcert.adapter.bpea.CertComplianceAdapter";

    /**
     * The field is still null at this point, so useComplianceAdapter(false) always installs a new
     * HookedComplianceAdapter as the starting adapter.
     */
    private CertSdk() {
        this.initAdapters();
        this.useComplianceAdapter(false);
    }

    public static CertSdk getInstance() {
        if (instance == null) {
            synchronized (CertSdk.class) {
                if (instance == null) {
                    instance = new CertSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Each adapter is built through its no-argument constructor from its class name. If the class
     * is absent, cannot be built, or lacks the expected interface, the field stays null and only a
     * stack trace is printed, so getMonitorAdapter and getNetworkAdapter may return null. The two
     * try blocks are separate, so a monitor failure does not stop the network adapter from
     * loading.
     */
    private void initAdapters() {
        //init monitor
        try {
            Object mMonitorAdapter = Class.forName(MONITOR_ADAPTER_NAME).newInstance();
            if (mMonitorAdapter instanceof MonitorAdapter) {
                this.monitorAdapter = (MonitorAdapter) mMonitorAdapter;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //init network adapter
        try {
            Object mNetworkAdapter = Class.forName(NETWORK_ADAPTER_NAME).newInstance();
            if (mNetworkAdapter instanceof NetworkAdapter) {
                this.networkAdapter = (NetworkAdapter) mNetworkAdapter;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With true, the reflectively loaded adapter replaces only a null or hook-based one, so an
     * adapter given through setComplianceAdapter is kept, and a failed load leaves the current one
     * in place. With false, a new hook-based adapter replaces anything else, a custom adapter
     * included.
     */
    public void useComplianceAdapter(boolean useBpea) {
        if (useBpea) {
            if (complianceAdapter == null || complianceAdapter instanceof HookedComplianceAdapter) {
                try {
                    Object mAdapter = Class.forName(COMPLIANCE_ADAPTER_NAME).newInstance();
                    if (mAdapter instanceof CertCompliance) {
                        this.complianceAdapter = (CertCompliance) mAdapter;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!(complianceAdapter instanceof HookedComplianceAdapter)) {
                complianceAdapter = new HookedComplianceAdapter();
            }
        }
    }

    public void setComplianceAdapter(CertCompliance adapter) {
        this.complianceAdapter = adapter;
    }

    public NetworkAdapter getNetworkAdapter() {
        return networkAdapter;
    }

    public CertCompliance getComplianceAdapter() {
        return complianceAdapter;
    }

    public void setMonitorAdapter(MonitorAdapter adapter) {
        this.monitorAdapter = adapter;
    }

    public MonitorAdapter getMonitorAdapter() {
        return monitorAdapter;
    }

    public CacheAdapter getCacheAdapter() {
        return cacheAdapter;
    }

    public void setCacheAdapter(CacheAdapter cacheAdapter) {
        this.cacheAdapter = cacheAdapter;
    }

    private boolean hasShareSdk() {
        return shareSdk != null;
    }

    /**
     * Each non-null call appends whatever the plugin's getProvider and getJsonProcessor return, so
     * repeated calls add more entries; passing null clears the plugin but leaves earlier entries
     * in the lists.
     */
    public void setPlugin(ShareAdapter plugin) {
        this.plugin = plugin;
        if (this.plugin != null) {
            this.providers.add(this.plugin.getProvider());
            this.jsonProcessors.add(this.plugin.getJsonProcessor());
        }
    }

    private boolean hasPlugin() {
        return this.plugin != null;
    }

    public List<ShareProvider> getProviders() {
        return providers;
    }

    public List<JsonProcessor> getJsonProcessors() {
        return jsonProcessors;
    }

    /**
     * Only enter_from goes to the fetch, and the full args map waits for the callback. args must
     * be mutable, because dispatchRequest writes the returned scene into it.
     */
    public void startVerify(Activity activity, Map<String, String> args, ResultCallback callback) {
        Map<String, String> input = new HashMap<>();
        input.put("enter_from", args.get("enter_from"));

        ShareUtils.fetchStrategy(input, response -> dispatchRequest(args, activity, callback, response));
    }

    private void dispatchRequest(Map<String, String> args, Activity activity, ResultCallback callback, CertResponse res) {
        // The plugin runs only when the fetch succeeded, data is present, its strategy equals 1
        // and a plugin is set. For example, a strategy of 0 or a missing field (optInt gives 0)
        // leads to ErrorCodes.DEFAULT.
        if (res.success && res.data != null && res.data.optInt("strategy") == 1
                && hasPlugin()) {
            // The response's scene replaces any scene the caller passed, before the plugin
            // arguments are read from args.
            args.put("scene", res.data.optString("scene"));
            // Only scene, mode and flow reach the plugin, plus a fixed use_new_api flag; a missing
            // mode or flow is forwarded as a null value.
            Map<String, String> input2 = new HashMap<>();
            input2.put("scene", args.get("scene"));
            input2.put("mode", args.get("mode"));
            input2.put("flow", args.get("flow"));
            input2.put("use_new_api", "true");
            plugin.startShare(activity, input2, callback);
        } else {
            callback.onResult(new CertResponse(ErrorCodes.DEFAULT));
        }
    }

    /**
     * 直接使用分享实名
     *
     * @param shareSdk 分享实名插件
     */
    public void setShareSdk(ShareSdk shareSdk) {
        this.shareSdk = shareSdk;
    }


    /**
     * Returns true after handing args and callback to the ShareSdk; returns false, without calling
     * the callback, when none is set.
     */
    public boolean delegateToShareSdk(Map<String, String> args, ResultCallback callback) {
        if (hasShareSdk()) {
            shareSdk.share(args, callback);
            return true;
        }
        return false;
    }

    /**
     * Null when no ShareSdk is set.
     */
    public String getShareToken(Context context) {
        if (hasShareSdk()) {
            return shareSdk.getShareToken(context);
        }
        return null;
    }

    public PermissionAdapter getPermissionAdapter() {
        return permissionAdapter;
    }

    public void setPermissionAdapter(PermissionAdapter permissionAdapter) {
        this.permissionAdapter = permissionAdapter;
    }
}
