/*
 * Registers connectivity and SIM-state broadcast receivers on the application context and turns
 * them into NetworkTypeListener and SimChangeListener callbacks. The connectivity receiver caches
 * the last network type so that listeners hear only real changes, while the SIM receiver compares
 * the stored operator with the current one. start() registers once however often it is called, but
 * it re-reads the current type each time; stop() unregisters both receivers.
 */
package com.bytedance.sdk.mobiledata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bytedance.sdk.mobiledata.network.NetworkTypeUtils;
import com.bytedance.sdk.mobiledata.network.SimOperatorUtils;
import com.bytedance.sdk.mobiledata.storage.MobileDataStorage;

/**
 * 网络状态回调
 */
public class NetworkStateMonitor {
    private final Context appContext;
    private final MobileDataStorage flowStore;
    /**
     * Guards against registering the receivers twice.
     */
    private boolean registered;

    /**
     * Type last reported or read by start(); a broadcast carrying the same type is ignored.
     */
    private int networkType;

    private BroadcastReceiver connectivityReceiver;
    private SimStateReceiver simReceiver;

    private NetworkTypeListener networkTypeListener;

    private SimChangeListener simListener;

    private class SimStateReceiver extends BroadcastReceiver {
        private static final String SIM_STATE_ACTION = "android.intent.action.SIM_STATE_CHANGED";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SIM_STATE_ACTION.equals(intent.getAction())) {
                if (null == appContext) return;
                TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                // Compares only when the SIM is ready and both the stored and current operator
                // strings are non-empty, so an empty stored operator never fires the callback.
                if (null != tm && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    String localSimOperator = flowStore.getSimOperator();
                    String newSimOperator = SimOperatorUtils.getSimOperator2(appContext);
                    if (!TextUtils.isEmpty(localSimOperator) && !TextUtils.isEmpty(newSimOperator)) {
                        if (!localSimOperator.equals(newSimOperator)) {
                            // The new operator is stored here only for SIM type 3; for other types
                            // the stored value stays old, so checkCarrierChange, reached through
                            // onSimChanged, can still see the difference and ask for a new token.
                            if (SimOperatorUtils.getSimOperatorType(appContext) == 3) {
                                MobileDataStorage.getInstance().setSimOperator(newSimOperator);
                            }
                            if (simListener != null) {
                                simListener.onSimChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                int oldNetwork = networkType;
                networkType = NetworkTypeUtils.getNetworkType3(context);
                // Notifies only on a type change; the cached type is updated even when no listener
                // is set.
                if (networkTypeListener != null && oldNetwork != networkType) {
                    networkTypeListener.onNetworkTypeChanged(networkType);
                }
            }
        }
    }

    public interface NetworkTypeListener {
        void onNetworkTypeChanged(int type);
    }

    public interface SimChangeListener {
        void onSimChanged();
    }

    NetworkStateMonitor() {
        appContext = MobileDataSdk.getContext();
        flowStore = MobileDataStorage.getInstance();
    }

    public void start() {
        if (!registered && appContext != null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            connectivityReceiver = new ConnectivityReceiver();
            appContext.registerReceiver(connectivityReceiver, filter);
            filter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
            simReceiver = new SimStateReceiver();
            appContext.registerReceiver(simReceiver, filter);
            registered = true;
        }
        // Re-read on every call, so a later start() resets the baseline used for change detection.
        networkType = NetworkTypeUtils.getNetworkType3(appContext);
    }

    public void stop() {
        // The fields are cleared even when nothing was registered, so start() can register again.
        if (registered && appContext != null) {
            appContext.unregisterReceiver(connectivityReceiver);
            appContext.unregisterReceiver(simReceiver);
        }
        registered = false;
        connectivityReceiver = null;
        simReceiver = null;
    }

    public void setNetworkTypeListener(NetworkTypeListener listener) {
        networkTypeListener = listener;
    }

    public void setSimListener(SimChangeListener listener) {
        this.simListener = listener;
    }
}
