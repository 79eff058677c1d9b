/*
 * Runs a third-party sign-in inside its own activity and returns the outcome to the caller through
 * setResult. Callers build the launch intent with the static factories, which put the action and a
 * Serializable AuthPlatform into the extras. onCreate reads the platform, asks AuthPlatform for
 * the matching Authorizable and registers this activity as its listener. Activity results are
 * forwarded to that handler. Its callbacks then end the activity in one of three ways: RESULT_OK
 * with an AuthResult, RESULT_FIRST_USER with an AuthError and a monitor status, or RESULT_CANCELED
 * with no data.
 */
package com.garnomex.commonbiz.auth.thirdplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AuthActivity extends Activity implements AuthListener {
    /**
     * Static hook passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String keyPlatform = "key_platform";
    public static final String keyAction = "key_action";
    public static final String actionBind = "action_bind";
    public static final String actionLogin = "action_login";

    /**
     * Extras written into the result intent: keyAuthResult on success, keyAuthError and
     * keyMonitorStatus on failure; a cancel sends no intent at all.
     */
    public static final String keyAuthResult = "key_auth_result";
    public static final String keyAuthError = "key_auth_error";
    public static final String keyMonitorStatus = "key_monitor_status";

    private Authorizable authorizable;
    private AuthPlatform platform;
    /**
     * Created lazily by getResultIntent and then reused, so if two error paths run in one launch,
     * the later putExtra calls overwrite the earlier values in the same intent.
     */
    private Intent resultIntent;

    public static Intent createIntent(Context context, AuthPlatform platform) {
        // When the proxy reports isSupported, its result is returned instead of running the body;
        // otherwise the normal path below runs. Every method here follows this pattern.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, platform}, null, changeQuickRedirect, true, 17371);
        if (result.isSupported) {
            return (Intent) result.result;
        }
        // Plain launches default to the login action.
        return AuthActivity.createIntentWithAction(context, platform, actionLogin);
    }

    public static Intent createIntentWithAction(Context context, AuthPlatform platform, String action) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, platform, action}, null, changeQuickRedirect, true, 17366);
        if (result.isSupported) {
            return (Intent) result.result;
        }
        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra(keyAction, action);
        // AuthPlatform is Serializable, so it travels as a serializable extra and is read back
        // with getSerializableExtra.
        intent.putExtra(keyPlatform, platform);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 17362).isSupported) {
            return;
        }
        // The start and end traces bracket the whole of onCreate, including the auth setup.
        ActivityAgent.onTrace("com.garnomex.commonbiz.auth.thirdplatform.AuthActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // readPlatform must run first because startAuth builds the handler from the platform field
        // it sets.
        readPlatform();
        startAuth();
        ActivityAgent.onTrace("com.garnomex.commonbiz.auth.thirdplatform.AuthActivity", "onCreate", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 17374).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Without data or a handler there is nothing to forward, so just close
        if (data == null || authorizable == null) {
            finish();
            return;
        }
        // Delegates the result to the platform handler; unlike the early exit above, this path
        // does not finish the activity itself.
        authorizable.forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAuthSuccess(AuthResult authResult) {
        if (PatchProxy.proxy(new Object[]{authResult}, this, changeQuickRedirect, false, 17375).isSupported) {
            return;
        }
        finishWithResult(authResult);
    }

    @Override
    public void onAuthError(AuthError authError) {
        if (PatchProxy.proxy(new Object[]{authError}, this, changeQuickRedirect, false, 17363).isSupported) {
            return;
        }
        // Errors reported by a platform are tagged 100000000, while setup failures in readPlatform
        // and startAuth use 200000000 with a null error. Callers can tell the two apart by
        // keyMonitorStatus.
        finishWithError(authError, 100000000);
    }

    @Override
    public void onAuthCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17369).isSupported) {
            return;
        }
        finishCancel();
    }

    private void readPlatform() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17377).isSupported) {
            return;
        }
        // Yields null when the extra is absent.
        platform = (AuthPlatform) this.getIntent().getSerializableExtra(keyPlatform);
        if (platform == null) {
            finishWithError(null, 200000000);
        }
    }

    private void startAuth() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17376).isSupported) {
            return;
        }
        // getAuthorizable returns null for a null platform or one not equal to any of the four
        // constants. That lands in the setup-failure branch below.
        authorizable = AuthPlatform.getAuthorizable(this, platform);
        if (authorizable == null) {
            finishWithError(null, 200000000);
            return;
        }
        // Routes the handler's notifications into onAuthSuccess, onAuthError and onAuthCancel; for
        // handlers built on BaseAuthorizable, nothing is reported before this call.
        authorizable.setListener(this);
    }

    private void finishWithError(AuthError authError, int monitorStatus) {
        if (PatchProxy.proxy(new Object[]{authError, new Integer(monitorStatus)}, this, changeQuickRedirect, false, 17372).isSupported) {
            return;
        }
        Intent intent = getResultIntent();
        intent.putExtra(keyAuthError, authError);
        intent.putExtra(keyMonitorStatus, monitorStatus);
        // RESULT_FIRST_USER keeps failures distinct from RESULT_CANCELED, which finishCancel uses.
        setResult(Activity.RESULT_FIRST_USER, intent);
        finish();
    }

    private void finishWithResult(AuthResult authResult) {
        if (PatchProxy.proxy(new Object[]{authResult}, this, changeQuickRedirect, false, 17364).isSupported) {
            return;
        }
        Intent intent = getResultIntent();
        intent.putExtra(keyAuthResult, authResult);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void finishCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17367).isSupported) {
            return;
        }
        // No data intent is set here, so the caller receives null data on cancel.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private Intent getResultIntent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17368);
        if (result.isSupported) {
            return (Intent) result.result;
        }
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        return resultIntent;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17373).isSupported) {
            return;
        }
        // onResume and onStart only wrap the super call in ActivityAgent start and end traces.
        ActivityAgent.onTrace("com.garnomex.commonbiz.auth.thirdplatform.AuthActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.commonbiz.auth.thirdplatform.AuthActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17365).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.commonbiz.auth.thirdplatform.AuthActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.commonbiz.auth.thirdplatform.AuthActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17370).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.commonbiz.auth.thirdplatform.AuthActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
