/*
 * Shows the text content of one file whose absolute path arrives as a string intent extra.
 * onCreate reads the path, loads the whole file into memory through readFile and puts the result
 * into a single TextView; the other lifecycle overrides only wrap the superclass calls in trace
 * markers.
 */
package com.bytedance.geckox.debugtool.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.geckox.debugtool.R;
import com.bytedance.geckox.utils.CloseableUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ChannelUpdateDetailActivity extends Activity {

    /**
     * Intent extra key under which callers put the absolute file path; the tree list screen sets
     * it when a plain file row is tapped.
     */
    public static final String fileExtra = "file";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The onTrace call with true marks entry and the matching call with false marks exit, so
        // each pair brackets the superclass work.
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.ChannelUpdateDetailActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_update_info_detail);
        String file = getIntent().getStringExtra(fileExtra);
        TextView tv = findViewById(R.id.tv);
        // If the extra is missing, readFile gets null, the stream constructor throws, the
        // exception is caught, and the view shows an empty string.
        String s = readFile(file);
        tv.setText(s);
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.ChannelUpdateDetailActivity", "onCreate", false);
    }

    /**
     * Returns the file as text with each line followed by a newline, so a file holding "a\nb"
     * comes back as "a\nb\n". On any read error it returns whatever lines were read before the
     * failure. Bytes are decoded with the platform default charset.
     */
    private String readFile(String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(path))));
            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseableUtils.closeQuietly(in);
        }
        return sb.toString();
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.ChannelUpdateDetailActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.ChannelUpdateDetailActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.ChannelUpdateDetailActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.ChannelUpdateDetailActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.ChannelUpdateDetailActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }
}
