/*
 * Lists every file and directory under the update-info folder in the app's internal storage as an
 * indented tree, and opens the text viewer for a tapped file. onCreate walks the folder once
 * through collectFiles into a flat list of (depth, file) pairs in depth-first order. The adapter
 * from createAdapter then renders each pair with four spaces per depth level. The list is built
 * only at creation, so files written later appear only after the screen is recreated.
 */
package com.bytedance.geckox.debugtool.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.geckox.debugtool.R;
import com.bytedance.geckox.debugtool.data.DebugInfoWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChannelUpdateInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.ChannelUpdateInfoActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_update_info);
        ListView listView = findViewById(R.id.listView);
        File rootDir = new File(getFilesDir(), DebugInfoWriter.UPDATE_INFO_PATH);
        List<Pair<Integer, File>> files = new ArrayList<>();
        // The root itself goes in at depth 0, so even a missing or empty folder yields one row.
        collectFiles(rootDir, files, 0);
        listView.setAdapter(createAdapter(files));
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.ChannelUpdateInfoActivity", "onCreate", false);
    }

    /**
     * The adapter reads the same list object that collectFiles filled, so that list must stay
     * unchanged while it is shown.
     */
    private ListAdapter createAdapter(final List<Pair<Integer, File>> pairs) {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return pairs.size();
            }

            @Override
            public Pair<Integer, File> getItem(int position) {
                return pairs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChannelUpdateInfoActivity.this)
                            .inflate(R.layout.geckox_debug_info_item, parent, false);
                }
                TextView tv = convertView.findViewById(R.id.tv);
                final Pair<Integer, File> pair = getItem(position);
                StringBuilder sb = new StringBuilder();
                // Indent by depth: a pair with depth 2 gets eight leading spaces before its name.
                for (int i = 0; i < pair.first; i++) {
                    sb.append("    ");
                }
                sb.append(pair.second.getName());
                tv.setText(sb.toString());
                // The listener is set again on every bind because a recycled row would otherwise
                // keep the pair of the row it showed earlier.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Directories ignore taps; only a plain file opens the detail screen,
                        // which receives the file's absolute path.
                        if (pair.second.isFile()) {
                            Intent intent = new Intent(ChannelUpdateInfoActivity.this, ChannelUpdateDetailActivity.class);
                            intent.putExtra(ChannelUpdateDetailActivity.fileExtra, pair.second.getAbsolutePath());
                            startActivity(intent);
                        }
                    }
                });
                return convertView;
            }
        };
    }

    /**
     * Pre-order walk: each entry is added before its children, and the energy value grows by one
     * per level. For root/a/x.txt the list becomes (0, root), (1, a), (2, x.txt). Children follow
     * the order listFiles returns, which the platform does not sort.
     */
    private void collectFiles(File dir, List<Pair<Integer, File>> files, int energy) {
        if (dir == null) {
            return;
        }
        files.add(new Pair<Integer, File>(energy, dir));
        if (dir.isFile()) {
            return;
        }
        // listFiles returns null for a path that is not a readable directory, including one that
        // does not exist, so that case ends here like an empty folder.
        File[] list = dir.listFiles();
        if (list == null || list.length == 0) {
            return;
        }
        for (File f : list) {
            collectFiles(f, files, energy + 1);
        }
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.ChannelUpdateInfoActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.ChannelUpdateInfoActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.ChannelUpdateInfoActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.ChannelUpdateInfoActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.ChannelUpdateInfoActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }
}
