/*
 * Trampoline activity that reads the Uri from the launching intent, hands it with the intent
 * extras to UriRouter, and calls finish inside onCreate. The remaining overrides only report each
 * lifecycle callback to the ActivityLifecycleTracker and ActivityAgent trace hooks around the
 * superclass call.
 */
package com.bytedance.gamecenter.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.gamecenter.router.UriRouter;
import com.bytedance.helios.sdk.utils.ActivityLifecycleTracker;

public class UriHandleActivity extends AppCompatActivity {

    /**
     * Set by loadUriFromIntent; null when the launching intent carries no data.
     */
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityLifecycleTracker.onActivityCreate(this, savedInstanceState);
        // The true and false onTrace calls bracket the method body as start and end marks.
        ActivityAgent.onTrace("com.bytedance.gamecenter.ui.UriHandleActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Must run before handleUri, because handleUri reads the uri field that this call fills.
        loadUriFromIntent();
        handleUri();
        // Finishes right after routing whatever the outcome, so the activity shows no UI of its
        // own.
        finish();
        ActivityAgent.onTrace("com.bytedance.gamecenter.ui.UriHandleActivity", "onCreate", false);
    }

    private void handleUri() {
        // getExtras returns null when the intent has no extras, so the router can receive a null
        // bundle.
        Bundle extras = getIntent().getExtras();
        UriRouter.route(this, uri, extras, true);
    }

    private void loadUriFromIntent() {
        Intent intent = getIntent();
        uri = intent.getData();
    }

    @Override
    protected void onDestroy() {
        ActivityLifecycleTracker.onActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        ActivityLifecycleTracker.onActivityPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityLifecycleTracker.onActivityResume(this);
        ActivityAgent.onTrace("com.bytedance.gamecenter.ui.UriHandleActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.gamecenter.ui.UriHandleActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityLifecycleTracker.onActivityStart(this);
        ActivityAgent.onTrace("com.bytedance.gamecenter.ui.UriHandleActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.gamecenter.ui.UriHandleActivity", "onStart", false);
    }

    @Override
    protected void onStop() {
        ActivityLifecycleTracker.onActivityStop(this);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.gamecenter.ui.UriHandleActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
