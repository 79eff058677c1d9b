/* Stand-in for the Gecko offline-package SDK's update listener (not served by any registry): the callbacks the
   debug screens override, each doing nothing unless overridden. */
package com.bytedance.geckox.listener;

import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;

import java.util.List;
import java.util.Map;

public abstract class GeckoUpdateListener {

    public void onCheckServerVersionSuccess(Map<String, List<Pair<String, Long>>> localVersions,
                                            Map<String, List<UpdatePackage>> updatePackages) {
    }

    public void onCheckServerVersionFail(Map<String, List<Pair<String, Long>>> localVersions, Throwable throwable) {
    }

    public void onUpdateFinish() {
    }
}
