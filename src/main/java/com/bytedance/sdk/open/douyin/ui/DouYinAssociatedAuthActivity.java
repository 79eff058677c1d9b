/*
 * Full-screen page that runs a linked-account authorization and returns the outcome to the calling
 * app. onCreate shows a loading view, parses the request from the intent extras and starts
 * AuthUtils.authorize. On success it swaps in DouYinAssociatedAuthFragment and hides the loading
 * view; on failure it builds an error response. Results from the fragment or the failure path pass
 * through onResult, which reports an event, sends the response to the caller's entry activity and
 * finishes. Closing or pressing back sends a cancel response with code -2 instead. The finished
 * and destroyed flags stop late authorize callbacks from acting on a closing page.
 */
package com.bytedance.sdk.open.douyin.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.sdk.open.common.AuthCallback;
import com.bytedance.sdk.open.common.AuthInfo;
import com.bytedance.sdk.open.common.AuthUtils;
import com.bytedance.sdk.open.common.EventTracker;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.ui.CommonStatusView;
import com.bytedance.sdk.open.aweme.util.LocalEntryResolver;
import com.bytedance.sdk.open.aweme.util.OpenLogger;
import com.bytedance.sdk.open.aweme.util.StatusBarHelper;
import com.bytedance.sdk.open.aweme.util.ViewClickFilter;
import com.bytedance.sdk.open.douyin.DouYinApiFactory;
import com.bytedance.sdk.open.douyin.R;
import com.bytedance.sdk.open.douyin.api.DouyinApi;

import java.util.ArrayList;

/**
 * 抖音关联授权页
 * **/
public class DouYinAssociatedAuthActivity extends Activity implements AuthCallback {
    private static final String TAG = "DouYinAssociatedAuthActivity";

    private DouyinApi presenter;

    private CommonStatusView statusView;
    /**
     * Parsed from the launching intent in onCreate; it must be set before requestAuthorization,
     * because both callbacks read its state.
     */
    private Authorization.Request request;
    /**
     * Stays null until authorization succeeds. The report methods then add its scopes and client
     * details; before that they send an empty scope list, an empty client name and client type 0.
     */
    private AuthInfo authInfo;

    private AuthUtils authManager;

    /**
     * Set in finish and cleared in onResume; authorize callbacks check it together with destroyed,
     * so a late result neither builds a fragment nor sends a second response.
     */
    private volatile boolean finished = false;
    private volatile boolean destroyed = false;

    /**
     * Sends an aweme_auth_result event. For example, scopes [a] plus extraScopes [b] give
     * auth_info_all = AuthUtils.join([a, b]), and status is 1 only when resp.isSuccess(). Any
     * exception while building or sending is caught and logged, so reporting never blocks
     * returning the result.
     */
    private void reportAuthResult(Authorization.Response resp, String authInfoSelect) {
        try {
            ArrayList<String> selectScopes = new ArrayList<>();
            String clientName = "";
            int clientType = 0;
            if (authInfo != null) {
                if (authInfo.scopes != null) {
                    selectScopes.addAll(authInfo.scopes);
                }
                if (authInfo.extraScopes != null) {
                    selectScopes.addAll(authInfo.extraScopes);
                }
                clientName = authInfo.clientName;
                clientType = authInfo.clientType;
            }

            String enterFrom = "";
            // Bundle.getString yields null when enter_from is absent, so the event may carry null
            // rather than the empty default.
            if (request.extras != null) {
                enterFrom = request.extras.getString("enter_from");
            }

            String authInfoAll = AuthUtils.join(selectScopes);
            new EventTracker.Builder("aweme_auth_result")
                    .param("params_for_special", "uc_login")
                    .param("enter_from", enterFrom)
                    .param("client_key", request.clientKey)
                    .param("client_name", clientName)
                    .param("client_type", clientType)
                    .param("panel_type", "full")
                    .param("enter_method", "other_inside")
                    .param("auth_info_all", authInfoAll)
                    .param("auth_info_show", authInfoAll)
                    .param("auth_info_select", authInfoSelect)
                    .param("is_new_process", 0)
                    .param("is_mobile_auth", 1)
                    .param("is_skip_all", 0)
                    .param("error_code", resp.errorCode)
                    .param("status", resp.isSuccess() ? 1 : 0)
                    .build().send();
        } catch (Exception e) {
            // 数据上报时解析错误不应该crash
            OpenLogger.warn(TAG, e.getMessage());
        }
    }

    private void requestAuthorization() {
        // Both listener methods post to the UI thread and return early when the page has already
        // finished or been destroyed.
        authManager.authorize(this, request, new AuthUtils.Listener() {
            @Override
            public void onFailure(int code, String msg) {
                DouYinAssociatedAuthActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finished || destroyed) {
                            return;
                        }
                        // The failure response echoes the request's state with an empty selection,
                        // and onResult returns it to the caller and closes the page.
                        Authorization.Response resp = new Authorization.Response();
                        resp.errorCode = code;
                        resp.errorMsg = msg;
                        resp.state = request.state;
                        onResult(request, resp, "");
                    }
                });
            }

            @Override
            public void onSuccess(final AuthInfo info) {
                DouYinAssociatedAuthActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finished || destroyed) {
                            return;
                        }
                        // Stored before the fragment is built, so later result or refusal events
                        // include this client's scopes and name.
                        authInfo = info;
                        try {
                            Fragment fragment = new DouYinAssociatedAuthFragment(request, info);
                            // The fragment receives the same extras the activity was started with.
                            fragment.setArguments(getIntent().getExtras());
                            FragmentTransaction trans = getFragmentManager().beginTransaction();
                            trans.replace(R.id.auth_activity_container, fragment);
                            // commitAllowingStateLoss lets the swap go through even after instance
                            // state was saved, where commit would throw.
                            trans.commitAllowingStateLoss();
                        } catch (Exception e) {
                            OpenLogger.warn(TAG, e.getMessage());
                        }
                        // Runs even when the fragment transaction threw, so the loading view is
                        // hidden in both cases.
                        statusView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Only closes the page; unlike cancelAuth, it sends no response and no refusal event.
     */
    @Override
    public void onCancel() {
        finish();
    }

    /**
     * Reports the event first, so it is sent even when delivery fails. It then returns false if
     * the request is null, the caller package or entry is empty, or resp.checkArgs fails.
     * Otherwise it starts the caller's entry activity with the response as extras and returns
     * true, or false if startActivity throws.
     */
    private boolean sendResult(Authorization.Request originRequest, Authorization.Response resp, String authInfoSelect) {
        reportAuthResult(resp, authInfoSelect);
        if (originRequest == null) {
            OpenLogger.info(TAG, "sendResult fail: originRequest is null");
            return false;
        }

        String packageName = originRequest.getCallerPackage();
        String local = originRequest.callerLocalEntry;
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(local)) {
            OpenLogger.info(TAG, "sendResult fail: openPackageName or openLocal Empty, $openPackageName ; $openLocal");
            return false;
        }

        if (!resp.checkArgs()) {
            OpenLogger.info(TAG, "sendResult fail: resp checkArgs fail");
            return false;
        }

        Bundle bundleResp = new Bundle();
        resp.toBundle(bundleResp);
        String pkgName = packageName;
        String target = null;
        if (!TextUtils.isEmpty(originRequest.callerLocalEntry)) {
            target = originRequest.callerLocalEntry;
        } else {
            target = LocalEntryResolver.resolve(pkgName, local);
        }
        Intent intent = new Intent();
        // The component is built from the caller's package name.
        intent.setComponent(new ComponentName(pkgName, target));
        intent.putExtras(bundleResp);
        // CLEAR_TOP together with SINGLE_TOP lets an existing caller activity receive the
        // response, instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Posted to the UI thread so the fragment or the failure callback can call it from any thread;
     * the page finishes whether or not sendResult succeeded.
     */
    @Override
    public void onResult(final Authorization.Request originRequest, final Authorization.Response resp, final String authInfoSelect) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendResult(originRequest, resp, authInfoSelect);
                finish();
            }
        });
    }

    private void setupStatusBar() {
        // 设置statusBar
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.BGPrimary));
        StatusBarHelper.setLightMode(this);
    }

    /**
     * Marks finished before super.finish so queued authorize callbacks skip their work;
     * overridePendingTransition(0, 0) turns off the exit animation.
     */
    @Override
    public void finish() {
        finished = true;
        super.finish();
        OpenLogger.debug(TAG, "finish");
        overridePendingTransition(0, 0);
    }

    /**
     * Returns error code -2 with the localized user-cancel message, echoing the request state when
     * a request exists. It then sends a refusal event and closes the page.
     */
    private void cancelAuth() {
        Authorization.Response resp = new Authorization.Response();
        resp.errorCode = -2;
        resp.errorMsg = getString(R.string.openplatform_auth_user_cancel);
        if (request != null) {
            resp.state = request.state;
        }
        sendResult(request, resp, "");
        reportRefuse();
        finish();
    }

    /**
     * Uses the same scope and client fields as reportAuthResult but sends aweme_auth_refuse with
     * refuse_type exit, an empty selection and no error code or status; exceptions are logged, not
     * thrown.
     */
    private void reportRefuse() {
        try {
            ArrayList<String> selectScopes = new ArrayList<>();
            String clientName = "";
            int clientType = 0;
            if (authInfo != null) {
                if (authInfo.scopes != null) {
                    selectScopes.addAll(authInfo.scopes);
                }
                if (authInfo.extraScopes != null) {
                    selectScopes.addAll(authInfo.extraScopes);
                }
                clientName = authInfo.clientName;
                clientType = authInfo.clientType;
            }

            String enterFrom = "";
            if (request.extras != null) {
                enterFrom = request.extras.getString("enter_from");
            }

            String authInfoAll = AuthUtils.join(selectScopes);

            new EventTracker.Builder("aweme_auth_refuse")
                    .param("params_for_special", "uc_login")
                    .param("enter_from", enterFrom)
                    .param("client_key", request.clientKey)
                    .param("client_name", clientName)
                    .param("client_type", clientType)
                    .param("panel_type", "full")
                    .param("enter_method", "other_inside")
                    .param("auth_info_all", authInfoAll)
                    .param("auth_info_show", authInfoAll)
                    .param("auth_info_select", "")
                    .param("is_new_process", 0)
                    .param("is_mobile_auth", 1)
                    .param("refuse_type", "exit")
                    .build().send();
        } catch (Exception e) {
            // 数据上报时解析错误不应该crash
            OpenLogger.warn(TAG, e.getMessage());
        }
    }

    /**
     * Back is handled like the close button, so the caller receives the -2 cancel response.
     */
    @Override
    public void onBackPressed() {
        cancelAuth();
        super.onBackPressed();
    }

    /**
     * The order matters: statusView must be found before requestAuthorization, because the success
     * callback hides it, and request must be parsed before authorize reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bytedance.sdk.open.douyin.ui.DouYinAssociatedAuthActivity", "onCreate", true);
        presenter = DouYinApiFactory.create(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aweme_open_associated_auth_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        statusView = findViewById(R.id.status_view);
        statusView.setBuilder(CommonStatusView.Builder.create(this).build());
        statusView.show();
        ImageView close = findViewById(R.id.auth_close_iv);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps, so a double tap does not run cancelAuth twice in quick
                // succession.
                if (ViewClickFilter.isFastClick(v)) {
                    return;
                }
                cancelAuth();
            }
        });
        setupStatusBar();
        request = AuthUtils.parseRequest(getIntent().getExtras());

        authManager = new AuthUtils();

        requestAuthorization();
        ActivityAgent.onTrace("com.bytedance.sdk.open.douyin.ui.DouYinAssociatedAuthActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so runnables still queued on the UI thread see it and return.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bytedance.sdk.open.douyin.ui.DouYinAssociatedAuthActivity", "onResume", true);
        // Both flags are cleared on each resume, so a page that returns to the foreground handles
        // authorize callbacks again.
        finished = false;
        destroyed = false;
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.sdk.open.douyin.ui.DouYinAssociatedAuthActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bytedance.sdk.open.douyin.ui.DouYinAssociatedAuthActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.sdk.open.douyin.ui.DouYinAssociatedAuthActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.sdk.open.douyin.ui.DouYinAssociatedAuthActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
