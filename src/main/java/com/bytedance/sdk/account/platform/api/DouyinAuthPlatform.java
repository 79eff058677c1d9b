/*
 * Declares what a sign-in platform offers its host: checks of the sign-in app's state on the
 * device, several authorization routes, and a code read and logout. Each route takes the calling
 * Activity, an AuthRequest and a PlatformCallback and returns a boolean. onActivityResult matches
 * Activity.onActivityResult, so the host can forward what its Activity receives.
 */
package com.bytedance.sdk.account.platform.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.account.platform.core.AuthRequest;
import com.bytedance.sdk.account.platform.core.PlatformCallback;

/**
 * The Douyin sign-in platform: the Douyin app's state and its ways to authorize.
 */
public interface DouyinAuthPlatform extends Platform {
    boolean isInstalled(Activity activity);

    boolean isLoggedIn(Activity activity);

    boolean checkDouyinInstalled(Activity activity);

    boolean hasAuthActivity(Activity activity);

    boolean authorize(Activity activity, AuthRequest request, PlatformCallback callback);

    boolean authorizeInApp(Activity activity, AuthRequest request, PlatformCallback callback);

    boolean authorizeWeb(Activity activity, AuthRequest request, PlatformCallback callback);

    void logout();

    boolean authorizeByApp(Activity activity, AuthRequest request, PlatformCallback callback);

    boolean authorizeSkipConfirm(Activity activity, AuthRequest request, PlatformCallback callback);

    String getAuthCode(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
