/*
 * Decides whether an update prompt is due by comparing the current red-dot count from
 * UpdateRedDotChecker with the count last marked as notified, kept through SPHelper under
 * last_notified_version. shouldShowUpdateDialog only forwards to NotifiedVersion, and
 * markVersionNotified records the current count so the same value is not reported again.
 */
package com.calvito.bcywebview.biz.setting;

import com.garnomex.commonbiz.updater.UpdateRedDotChecker;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 判断是否有尚未提示过的新版本。
 */
public class UpdateNotifier {

    public static ChangeQuickRedirect redirector;

    /**
     * 判断是否需要提示更新
     *
     * @return 有新版本且尚未提示过时返回{@code true}，否则返回{@code false}
     */
    public static boolean shouldShowUpdateDialog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, redirector, true, 1972);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        return NotifiedVersion.hasNewUnnotifiedVersion();
    }

    public static class NotifiedVersion {
        public static ChangeQuickRedirect redirector;

        private static final String LAST_NOTIFIED_VERSION_KEY = "last_notified_version";

        public static boolean hasNewUnnotifiedVersion() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, redirector, true, 1970);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
            // With nothing stored, the baseline is the app's update version code. A count of 0
            // means no prompt; otherwise only a larger count does: stored 5 and fetched 7 give
            // true, fetched 5 gives false.
            int lastNotified = SPHelper.getInt(App.context(), LAST_NOTIFIED_VERSION_KEY, App.getBDUpdateVersionCode());
            int fetched = UpdateRedDotChecker.getRedDotCount();
            if (fetched == 0) {
                return false;
            }
            return fetched > lastNotified;
        }

        public static void markVersionNotified() {
            if (PatchProxy.proxy(new Object[0], null, redirector, true, 1971).isSupported) {
                return;
            }
            // Stores the current count, so hasNewUnnotifiedVersion returns false until the count
            // rises above it.
            SPHelper.putInt(App.context(), LAST_NOTIFIED_VERSION_KEY, UpdateRedDotChecker.getRedDotCount());
        }
    }
}
