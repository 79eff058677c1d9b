/*
 * Shows one recorded network request, read from the JSON file whose path arrives in the "session"
 * extra. The file is parsed with the shared Gson instance into a RequestRecord, whose fields fill
 * the URL, method, start time, duration, request body and response views. A missing path, a
 * missing or empty file, or any exception while reading or parsing shows the info view in place of
 * the content.
 */
package com.bytedance.geckox.debugtool.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.geckox.debugtool.GeckoDebugTool;
import com.bytedance.geckox.debugtool.R;
import com.bytedance.geckox.debugtool.data.RequestRecord;
import com.bytedance.geckox.gson.ContainerBridgeModule;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class GeckoNetDetailActivity extends AppCompatActivity {
    private TextView urlView;
    private TextView requestBodyView, responseView;
    private TextView startTimeView, durationView, methodView;
    private TextView infoView;
    private ScrollView contentScrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoNetDetailActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setTitle("Network Details");
        setContentView(R.layout.activity_geckox_net_detail);
        urlView = findViewById(R.id.url);
        methodView = findViewById(R.id.method);
        startTimeView = findViewById(R.id.startTime);
        durationView = findViewById(R.id.duration);
        requestBodyView = findViewById(R.id.requestBody);
        responseView = findViewById(R.id.response);

        infoView = findViewById(R.id.nd_tv_info);
        contentScrollView = findViewById(R.id.sv_content);

        String session = getIntent().getStringExtra("session");
        File sessionFile = TextUtils.isEmpty(session) ? null : new File(session);
        // sessionFile is null only when session is empty, and the || short-circuits before it is
        // dereferenced.
        if (TextUtils.isEmpty(session) || !sessionFile.exists() || sessionFile.length() <= 0) {
            infoView.setVisibility(View.VISIBLE);
            contentScrollView.setVisibility(View.GONE);
        } else {
            loadSession(sessionFile);
        }
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoNetDetailActivity", "onCreate", false);
    }

    private void loadSession(File sessionFile) {
        String responseData = null;
        try {
            // Reads the whole file into one string before Gson maps it onto RequestRecord.
            responseData = GeckoDebugTool.inputStreamToString(new FileInputStream(sessionFile));
            RequestRecord sessionRecord = ContainerBridgeModule.getInstance().getGson().fromJson(responseData, RequestRecord.class);
            urlView.setText(sessionRecord.url);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // packageId holds the request's start as epoch milliseconds.
            startTimeView.setText(simpleDateFormat.format(new Date(sessionRecord.packageId)));
            // version holds the end time in milliseconds, so the difference over 1000 gives
            // seconds; e.g. start 1000 and end 3500 show "2.500 seconds".
            durationView.setText(String.format(Locale.CHINA, "%.3f seconds", (sessionRecord.version - sessionRecord.packageId) / 1000.f));
            try {
                // remark is pretty-printed with a 4-space indent when it parses as a JSON object,
                // and shown raw otherwise.
                JSONObject jsonObject = new JSONObject(sessionRecord.remark);
                requestBodyView.setText(jsonObject.toString(4));
            } catch (Exception e) {
                requestBodyView.setText(sessionRecord.remark);
            }
            methodView.setText(sessionRecord.accessKey);

            // A non-empty filePath is shown in red in place of the response body.
            String filePath = sessionRecord.filePath;
            if (!TextUtils.isEmpty(filePath)) {
                responseView.setTextColor(Color.RED);
                responseView.setText(filePath);
            } else {
                responseView.setTextColor(Color.parseColor("#333333"));
                try {
                    // The response body gets the same JSON pretty-print with a raw-text fallback
                    // as the request body.
                    JSONObject responseObject = new JSONObject(sessionRecord.netInfo.body);
                    responseView.setText(responseObject.toString((4)));
                } catch (Exception e) {
                    responseView.setText(sessionRecord.netInfo.body);
                }
            }
        } catch (Exception e) {
            // Any failure while loading, including a null record, falls back to the same info view
            // as a missing file.
            infoView.setVisibility(View.VISIBLE);
            contentScrollView.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoNetDetailActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoNetDetailActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoNetDetailActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoNetDetailActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoNetDetailActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
