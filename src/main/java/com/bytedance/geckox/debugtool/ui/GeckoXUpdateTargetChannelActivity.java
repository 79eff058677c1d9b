/*
 * Two text fields hold an access key and a channel, filled in from the launching intent's extras
 * when present. The button trims both, rejects blanks and asks the Gecko client f_2.a() to check
 * only that one key and channel. Results are posted with runOnUiThread, so the status view is only
 * touched on the UI thread.
 */
package com.bytedance.geckox.debugtool.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.geckox.debugtool.R;
import com.bytedance.geckox.f_2;
import com.bytedance.geckox.listener.GeckoUpdateListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Checks one channel of one access key for an update. The local file browser fills both from the
 * "accessKey" and "channel" extras; from the menu they are typed in.
 */
public class GeckoXUpdateTargetChannelActivity extends AppCompatActivity {

    private EditText accessKeyView;
    private EditText channelView;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Update Target Channel");
        setContentView(R.layout.activity_geckox_update_target_channel);
        accessKeyView = findViewById(R.id.et_access_key);
        channelView = findViewById(R.id.et_channel);
        resultView = findViewById(R.id.tv_update_result);
        // getStringExtra gives null when the extra is absent, and setText(null) leaves the field
        // empty.
        accessKeyView.setText(getIntent().getStringExtra("accessKey"));
        channelView.setText(getIntent().getStringExtra("channel"));
        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
    }

    private void update() {
        // Trimming first means that a field holding only spaces counts as empty in the check
        // below.
        final String accessKey = accessKeyView.getText().toString().trim();
        final String channel = channelView.getText().toString().trim();
        if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(channel)) {
            resultView.setText("accessKey and channel are required");
            return;
        }
        resultView.setText("checking " + accessKey + "/" + channel + "...");
        // The map holds one entry, e.g. {"ak": ["home"]}, so only that channel is checked;
        // checkUpdateAll passes null for every channel instead.
        f_2.a().checkUpdate(Collections.singletonMap(accessKey, Collections.singletonList(channel)), new GeckoUpdateListener() {
            @Override
            public void onCheckServerVersionFail(Map<String, List<Pair<String, Long>>> localVersions, final Throwable throwable) {
                // A failed check replaces the whole status text with the error's message.
                showResult("check failed: " + throwable.getMessage());
            }

            @Override
            public void onUpdateFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appends rather than replaces, so the earlier "checking" or failure line
                        // stays above "finished".
                        resultView.setText(resultView.getText() + "\nfinished");
                    }
                });
            }
        });
    }

    private void showResult(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultView.setText(text);
            }
        });
    }
}
