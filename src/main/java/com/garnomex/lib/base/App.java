/*
 * Process-wide static holder for the Application, the debug flag, version values, the channel and
 * the AB version, plus lookups that forward to AppInfo2, AppProperties and ActivityStack. The
 * setters are plain writes with no checks, so each getter returns null or 0 until its setter runs.
 * onCreate must run before getAppDisplayName, which dereferences context(), and before the channel
 * fallback reads the properties file. Several getters first consult PatchProxy and return its
 * result when it reports isSupported. The channel and the local-test flag are computed on first
 * use and then cached.
 */
package com.garnomex.lib.base;

import android.app.Application;
import android.text.TextUtils;

import com.garnomex.lib.base.app.ActivityStack;
import com.garnomex.lib.base.app.AppInfo2;
import com.garnomex.lib.base.app.AppProperties;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class App {
    /**
     * Passed to every PatchProxy.proxy call in this class; when the returned result is supported,
     * that result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These three channel names make isLocalTestChannel true; the comparison ignores case.
     */
    private static final String LOCAL_TEST_CHANNEL = "local_test";

    private static final String MONKEY_TEST_CHANNEL = "monkey_test";

    private static final String INTERNAL_CHANNEL = "internal";
    private static Application sContext;

    private static int sManifestVersionCode;

    private static String sManifestVersionName;

    private static int sBDVersionCode;

    private static int sBDUpdateVersionCode;

    private static String sBDVersionName;

    private static String sChannel;

    private static boolean sDebug;

    /**
     * Boxed so that null can mean not yet computed; isLocalTestChannel fills it once and nothing
     * here clears it.
     */
    private static Boolean sIsLocalTest;

    // 保存app的ab版本号
    private static String abVersion;

    public static void onCreate(Application context) {
        sContext = context;
    }

    public static Application context() {
        return sContext;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean debug() {
        return sDebug;
    }

    public static void setManifestVersionName(String versionName) {
        sManifestVersionName = versionName;
    }

    public static String getManifestVersionName() {
        return sManifestVersionName;
    }

    public static void setManifestVersionCode(int versionCode) {
        sManifestVersionCode = versionCode;
    }

    public static int getManifestVersionCode() {
        return sManifestVersionCode;
    }

    public static void setBDVersionCode(int bdVersionCode) {
        sBDVersionCode = bdVersionCode;
    }

    public static int getBDVersionCode() {
        return sBDVersionCode;
    }

    public static void setBDUpdateVersionCode(int bdUpdateVersionCode) {
        sBDUpdateVersionCode = bdUpdateVersionCode;
    }

    public static int getBDUpdateVersionCode() {
        return sBDUpdateVersionCode;
    }

    public static void setBDVersionName(String bdVersionName) {
        sBDVersionName = bdVersionName;
    }

    public static String getBDVersionName() {
        return sBDVersionName;
    }

    public static int getAppId() {
        return AppInfo2.appId;
    }

    public static String getAppName() {
        return AppInfo2.appName;
    }

    public static String getAppDisplayName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22731);
        if (result.isSupported) {
            return (String) result.result;
        }

        // Resolves the label resource from the application info into a string, so it needs
        // onCreate to have set the context.
        return context().getString(context().getApplicationInfo().labelRes);
    }

    public static String getAppIdString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22729);
        if (result.isSupported) {
            return (String) result.result;
        }

        return String.valueOf(AppInfo2.appId);
    }

    /**
     * 获取渠道参数
     */
    public static String getChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22728);
        if (result.isSupported) {
            return (String) result.result;
        }

        // A null or empty cache triggers a lookup in AppProperties; if that lookup also yields
        // empty, it is repeated on the next call.
        if (TextUtils.isEmpty(sChannel)) {
            sChannel = AppProperties.getChannel();
        }

        return sChannel;
    }

    public static boolean isLocalTestChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22732);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (sIsLocalTest == null) {
            // Cached after the first evaluation, so a later change of sChannel does not update it;
            // a channel of Monkey_Test, for example, gives true.
            sIsLocalTest = LOCAL_TEST_CHANNEL.equalsIgnoreCase(getChannel()) || MONKEY_TEST_CHANNEL.equalsIgnoreCase(getChannel()) || INTERNAL_CHANNEL.equalsIgnoreCase(getChannel());
        }

        return sIsLocalTest;
    }

    public static boolean isBackground() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22730);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Delegates to ActivityStack's flag, which starts true until the first activity resumes.
        return ActivityStack.isBackground();
    }

    public static String getAbVersion() {
        return abVersion;
    }

    public static void setAbVersion(String abVersion) {
        App.abVersion = abVersion;
    }

}
