/*
 * Callback run for each registered module by CMC.dispatchAppLifeCycleOnCreate.
 */
package com.garnomex.lib.cmc.lifecycle;

import android.app.Application;

public interface AppLifeCycle {
    void onCreate(Application context);
}
