/*
 * Runs one third-party sign-in or bind flow and hands its outcome back to the launching screen as
 * the activity result. onCreate reads the platform from the launching intent, obtains a matching
 * authorizer and starts it with this activity as listener. Results from screens the authorizer
 * opens are forwarded to it, and its callbacks end the activity. Success returns RESULT_OK with an
 * AuthResult, an error returns RESULT_FIRST_USER with an AuthError and a monitor status, and a
 * cancel returns RESULT_CANCELED with no data.
 */
package com.calvito.bcywebview.biz.account.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Desc: 各个三方平台登录
 * <p/>
 */
public class AuthActivity extends Activity implements AuthListener {
    public static final String KEY_PLATFORM = "key_platform";
    public static final String KEY_ACTION = "key_action";
    public static final String ACTION_BIND = "action_bind";
    public static final String ACTION_LOGIN = "action_login";
    public static final String KEY_AUTH_RESULT = "key_auth_result";
    public static final String KEY_AUTH_ERROR = "key_auth_error";
    public static final String KEY_MONITOR_STATUS = "key_monitor_status";

    private AuthPlatform platform;
    private Authorizable authorizer;
    private Intent resultIntent;

    public static Intent createIntent(@NonNull Context context, @NonNull AuthPlatform platform) {
        return createIntent(context, platform, ACTION_LOGIN);
    }

    /**
     * The platform travels as a Serializable extra; AuthPlatform matches by name, so the copy read
     * back still equals the shared constants.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull AuthPlatform platform, String action) {
        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra(KEY_ACTION, action);
        intent.putExtra(KEY_PLATFORM, platform);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // If no platform is found, readPlatform already finishes, but startAuth still runs;
        // getAuthorizable matches nothing for null, so the error path runs again with the same
        // status.
        readPlatform();
        startAuth();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without data or an authorizer, the activity finishes without setting a result, which
        // reaches the caller as RESULT_CANCELED.
        if (data == null || authorizer == null) {
            finish();
        } else {
            authorizer.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onAuthResult(@NonNull AuthResult result) {
        finishWithResult(result);
    }

    @Override
    public void onAuthError(AuthError error) {
        // monitor status for an unknown login error
        finishWithError(error, 100000000);
    }

    @Override
    public void onAuthCancel() {
        finishCancelled();
    }

    private void readPlatform() {
        platform = (AuthPlatform) getIntent().getSerializableExtra(KEY_PLATFORM);
        if (platform == null) {
            // monitor status for a missing platform
            finishWithError(null, 200000000);
        }
    }

    private void startAuth() {
        authorizer = AuthPlatform.getAuthorizable(this, platform);
        if (authorizer == null) {
            finishWithError(null, 200000000);
            return;
        }

        authorizer.authorize(this);
    }

    private void finishWithError(AuthError error, int state) {
        Intent intent = getResultIntent();
        intent.putExtra(KEY_AUTH_ERROR, error);
        intent.putExtra(KEY_MONITOR_STATUS, state);
        setResult(RESULT_FIRST_USER, intent);
        finish();
    }

    private void finishWithResult(AuthResult result) {
        Intent intent = getResultIntent();
        intent.putExtra(KEY_AUTH_RESULT, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * One intent is created lazily and reused, so extras put by more than one finish call end up
     * in the same intent.
     */
    @NonNull
    private Intent getResultIntent() {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        return resultIntent;
    }

}
