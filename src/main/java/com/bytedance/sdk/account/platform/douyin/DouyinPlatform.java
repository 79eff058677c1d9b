/*
 * Implements DouyinAuthPlatform by getting an API object from a_2.a for the given activity and
 * passing it, along with the AuthRequest and callback, to DouyinAuthHelper for the chosen
 * authorization flow. The constructor keeps the client key and hands a b_2 built from it to a_2.a,
 * while authorizeInApp builds its API object with that key. Each authorize variant returns false
 * when the activity is null, because no API object is made. A null activity also makes the
 * installed and login checks false and makes getAuthCode return "". hasAuthActivity checks the
 * other app's auth activity against a minimum SDK version read from that activity's metadata.
 */
package com.bytedance.sdk.account.platform.douyin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.account.platform.core.AuthRequest;
import com.bytedance.sdk.account.platform.core.PlatformCallback;
import com.bytedance.sdk.account.platform.api.DouyinAuthPlatform;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.a_2;
import com.bytedance.sdk.open.douyin.b_2;

public class DouyinPlatform implements DouyinAuthPlatform {
    /**
     * Package name that hasAuthActivity checks for the authorization activity.
     */
    private static final String awemePackage = "com.ss.android.ugc.aweme";
    /**
     * Combined with the package name through com.bytedance.sdk.open.aweme.d.a_2.a to form the
     * class name of the component that is resolved.
     */
    private static final String authActivityName = "openauthorize.AwemeAuthorizedActivity";
    /**
     * Metadata key on the resolved activity whose integer value getMetaVersion reads.
     */
    private static final String sdkVersionKey = "BD_PLATFORM_SDK_VERSION";
    // 抖音OpenSdk需要的最低sdk版本号
    private static final int minSdkVersion = 4;
    /**
     * Stays null when the constructor receives an empty key; getDouyinApiWithClient then builds
     * its b_2 from that null.
     */
    private String clientKey;

    /**
     * TextUtils.isEmpty covers both null and "", and in either case nothing is stored and a_2.a is
     * not called.
     */
    public DouyinPlatform(String clientKey) {
        if (!TextUtils.isEmpty(clientKey)) {
            this.clientKey = clientKey;
            a_2.a(new b_2(clientKey));
        }
    }

    /**
     * Result comes from the API object's e(); false when activity is null.
     */
    @Override
    public boolean isInstalled(Activity activity) {
        com.bytedance.sdk.open.douyin.a.a_2 douyinApi = getDouyinApi(activity);
        if (douyinApi != null) {
            return douyinApi.e();
        }
        return false;
    }

    /**
     * Result comes from the API object's b(); false when activity is null.
     */
    @Override
    public boolean isLoggedIn(Activity activity) {
        com.bytedance.sdk.open.douyin.a.a_2 douyinApi = getDouyinApi(activity);
        if (douyinApi != null) {
            return douyinApi.b();
        }
        return false;
    }

    /**
     * Result comes from the API object's m(), the same call authorizeSkipConfirm uses to choose
     * its flow; false when activity is null.
     */
    @Override
    public boolean checkDouyinInstalled(Activity activity) {
        com.bytedance.sdk.open.douyin.a.a_2 douyinApi = getDouyinApi(activity);
        if (douyinApi != null) {
            return douyinApi.m();
        }
        return false;
    }

    /**
     * True only when isInstalled holds, the auth activity resolves and is exported, and its
     * metadata SDK version is at least minSdkVersion (4).
     */
    @Override
    public boolean hasAuthActivity(Activity activity) {
        return hasComponent(activity, awemePackage, authActivityName, minSdkVersion);
    }

    /**
     * Uses the API object from a_2.a(activity) without the client key; authorizeInApp is the
     * variant that builds it with the key.
     */
    @Override
    public boolean authorize(Activity activity, final AuthRequest request, final PlatformCallback callback) {
        com.bytedance.sdk.open.douyin.a.a_2 douyinApi = getDouyinApi(activity);
        return authorizeWithApi(douyinApi, request, callback);
    }

    @Override
    public boolean authorizeInApp(Activity activity, final AuthRequest request, final PlatformCallback callback) {
        // The flag is set on the caller's request before the activity is checked, so it stays set
        // even when this method returns false.
        request.inApp = true;
        com.bytedance.sdk.open.douyin.a.a_2 douyinApi = getDouyinApiWithClient(activity);
        return authorizeWithApi(douyinApi, request, callback);
    }

    /**
     * Null guard shared by authorize and authorizeInApp; a null API object returns false without
     * calling the helper or the callback.
     */
    private boolean authorizeWithApi(com.bytedance.sdk.open.douyin.a.a_2 douyinApi, AuthRequest request,
                                     final PlatformCallback callback) {
        if (douyinApi != null) {
            return DouyinAuthHelper.authorizeWithApi(douyinApi, request, callback);
        }
        return false;
    }

    /**
     * Same null handling as authorize, but routes to DouyinAuthHelper.authorizeWeb.
     */
    @Override
    public boolean authorizeWeb(Activity activity, AuthRequest request, final PlatformCallback callback) {
        com.bytedance.sdk.open.douyin.a.a_2 douyinApi = getDouyinApi(activity);
        if (douyinApi != null) {
            return DouyinAuthHelper.authorizeWeb(douyinApi, request, callback);
        }
        return false;
    }

    /**
     * Only clears state in DouyinAuthHelper; nothing is called on an API object.
     */
    @Override
    public void logout() {
        DouyinAuthHelper.clearAuthState();
    }

    /**
     * Any exception from building the API object or from the helper is printed and turned into
     * false instead of propagating.
     */
    @Override
    public boolean authorizeByApp(Activity activity, AuthRequest request, PlatformCallback callback) {
        try {
            com.bytedance.sdk.open.douyin.a.a_2 douyinApi = getDouyinApi(activity);
            if (douyinApi != null) {
                return DouyinAuthHelper.authorizeByApp(douyinApi, request, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The flow depends on the API object's m(). When m() is true, extras gets not_skip_confirm =
     * true and authorizeWithApi runs. When m() is false, authorizeByApp runs with the request
     * unchanged. Exceptions are printed and give false.
     */
    @Override
    public boolean authorizeSkipConfirm(Activity activity, AuthRequest request, PlatformCallback callback) {
        try {
            com.bytedance.sdk.open.douyin.a.a_2 douyinApi = getDouyinApi(activity);
            if (douyinApi != null) {
                if (douyinApi.m())
                {
                    // A null extras gets a fresh Bundle so the flag can be put; existing extras
                    // keep their other entries.
                    if (request.extras == null) {
                        request.extras = new Bundle();
                    }
                    request.extras.putBoolean("not_skip_confirm", true);
                    return DouyinAuthHelper.authorizeWithApi(douyinApi, request, callback);
                } else {
                    return DouyinAuthHelper.authorizeByApp(douyinApi, request, callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the API object's f(), or "" rather than null when activity is null.
     */
    @Override
    public String getAuthCode(Activity activity) {
        com.bytedance.sdk.open.douyin.a.a_2 douyinApi = getDouyinApi(activity);
        if (douyinApi != null) {
            return douyinApi.f();
        }
        return "";
    }

    /**
     * 判断是否有授权login Activity
     *
     * @param packageName 宿主包名
     * @param activityName 宿主授权Activity名
     */
    private boolean hasComponent(Activity activity, String packageName, String activityName,
                                 int minSdkVersion) {
        // Installation is checked first, so an absent app returns false without any package
        // manager lookup.
        if (!isInstalled(activity)) {
            return false;
        }
        boolean hasComponent = false;
        if (activity != null && !TextUtils.isEmpty(packageName)) {
            try {
                Intent intent = new Intent();
                // The class name passed to ComponentName is the result of
                // com.bytedance.sdk.open.aweme.d.a_2.a on the package and activity names.
                ComponentName componentName = new ComponentName(packageName,
                        com.bytedance.sdk.open.aweme.d.a_2.a(packageName,
                                activityName));
                intent.setComponent(componentName);
                // resolveActivityInfo returns null when the component cannot be resolved, which
                // fails the check below.
                ActivityInfo info = intent.resolveActivityInfo(activity.getPackageManager(),
                        PackageManager.MATCH_DEFAULT_ONLY);
                // Read before info is checked, so the metadata lookup runs even when info is null;
                // an unknown component yields -1.
                int metaSdkVersion = getMetaVersion(activity, componentName);
                // Example: a metadata value of 3, or a missing value read as -1, fails against a
                // minimum of 4, while 4 or more passes only if the activity is also exported.
                if (info != null && info.exported && metaSdkVersion >= minSdkVersion) {
                    hasComponent = true;
                }
            } catch (Exception e) {
            }
        }
        return hasComponent;
    }

    /**
     * Returns the integer under sdkVersionKey in the activity's metadata, or -1 when the activity
     * is not found, has no metadata or lacks the key; getInt supplies -1 in the last case.
     */
    private int getMetaVersion(Activity activity, ComponentName componentName) {
        try {
            ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(componentName,
                    PackageManager.GET_META_DATA);
            Bundle metaData;
            if (null != activityInfo && null != activityInfo.metaData) {
                metaData = activityInfo.metaData;
                return metaData.getInt(sdkVersionKey, -1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns null for a null activity, and every caller treats that as failure.
     */
    private com.bytedance.sdk.open.douyin.a.a_2 getDouyinApi(Activity activity) {
        if (activity != null) {
            return a_2.a(activity);
        }
        return null;
    }

    /**
     * Like getDouyinApi, but passes a b_2 built from the stored clientKey to a_2.a.
     */
    private com.bytedance.sdk.open.douyin.a.a_2 getDouyinApiWithClient(Activity activity) {
        if (activity != null) {
            return a_2.a(activity, new b_2(clientKey));
        }
        return null;
    }

    /**
     * requestCode, resultCode and data are ignored. When DouyinAuthHelper.pendingAuth is false,
     * the helper gets a new Authorization.Response with errorCode -2; when it is true, nothing
     * happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!DouyinAuthHelper.pendingAuth) {
            Authorization.Response response = new Authorization.Response();
            response.errorCode = -2;
            DouyinAuthHelper.handleResponse(response);
        }
    }
}
