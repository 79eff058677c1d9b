/*
 * Debug menu screen in which each button on the layout either opens another debug screen or starts
 * a full update check. onCreate first binds the click listeners, which also looks up the version
 * view, and only then fills that view, so the two calls must keep this order. The full check goes
 * through the debug tool with a listener that reports success of the version check, failure and
 * completion as short toasts.
 */
package com.bytedance.geckox.debugtool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.geckox.debugtool.GeckoDebugTool;
import com.bytedance.geckox.debugtool.R;
import com.bytedance.geckox.listener.GeckoUpdateListener;
import com.bytedance.geckox.model.UpdatePackage;

import java.util.List;
import java.util.Map;

public class GeckoDebugMenuActivity extends AppCompatActivity {

    /**
     * Assigned in initClickListeners and null until then, which is why showVersion must run after
     * it.
     */
    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoDebugMenuActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setTitle("GeckoX Debug Tools");
        setContentView(R.layout.activity_geckox_debug_menu);
        initClickListeners();
        showVersion();
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoDebugMenuActivity", "onCreate", false);
    }

    private void initClickListeners() {
        versionView = findViewById(R.id.version);

        // The local file screen receives a type extra set to type_res; the other screens are
        // opened with no extras.
        findViewById(R.id.file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context only names the target class here; startActivity is
                // called on this activity, so no new-task flag is needed.
                Intent intent = new Intent(getApplicationContext(), GeckoLocalFileActivity.class);
                intent.putExtra("type", "type_res");
                startActivity(intent);
            }
        });
        findViewById(R.id.updateAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAll();
            }
        });
        findViewById(R.id.updateTarget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), GeckoXUpdateTargetChannelActivity.class));
            }
        });
        findViewById(R.id.netLog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), GeckoNetRequestListActivity.class));
            }
        });
        findViewById(R.id.gecko_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), GeckoGlobalSettingsActivity.class));
            }
        });
        findViewById(R.id.custom_occasion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CustomOccasionActivity.class));
            }
        });
        findViewById(R.id.switch_operation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), GeckoSwitchOperationActivity.class));
            }
        });
    }

    private void showVersion() {
        // The version shown is a literal in this method, not queried from the library at runtime.
        versionView.setText("Gecko SDK Version：3.0.6");
    }

    private void updateAll() {
        // Each callback first runs the base listener's behavior, then posts its toast through
        // runOnUiThread, so the toast is shown on the main thread whichever thread delivers the
        // callback.
        GeckoDebugTool.checkUpdateAll(this, new GeckoUpdateListener() {
            @Override
            public void onCheckServerVersionSuccess(Map<String, List<Pair<String, Long>>> updatePackages, Map<String, List<UpdatePackage>> updateInfo) {
                super.onCheckServerVersionSuccess(updatePackages, updateInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GeckoDebugMenuActivity.this, "start check update all，please waiting...", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCheckServerVersionFail(Map<String, List<Pair<String, Long>>> updatePackages, Throwable throwable) {
                super.onCheckServerVersionFail(updatePackages, throwable);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GeckoDebugMenuActivity.this, "check update all failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onUpdateFinish() {
                super.onUpdateFinish();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GeckoDebugMenuActivity.this, "check update all finished", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoDebugMenuActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoDebugMenuActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoDebugMenuActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoDebugMenuActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoDebugMenuActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
