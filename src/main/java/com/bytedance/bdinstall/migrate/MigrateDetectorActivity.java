/*
 * Activity with no behavior of its own: its lifecycle overrides call ActivityAgent.onTrace with
 * this class and method name around the framework's default handling, passing true before the
 * super call and false after it. The focus-change override reports only the start.
 */
package com.bytedance.bdinstall.migrate;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;

public final class MigrateDetectorActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The true call marks entry, so it must come before super for the traced span to include
        // the framework's work.
        ActivityAgent.onTrace("com.bytedance.bdinstall.migrate.MigrateDetectorActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.bytedance.bdinstall.migrate.MigrateDetectorActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bytedance.bdinstall.migrate.MigrateDetectorActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.bdinstall.migrate.MigrateDetectorActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bytedance.bdinstall.migrate.MigrateDetectorActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.bdinstall.migrate.MigrateDetectorActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.bdinstall.migrate.MigrateDetectorActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
