/*
 * Shows the files in NetworkLogger's debug folder in a plain list, by file name only. The full
 * paths stay in a final list that the click handler captures; both lists are built in the same
 * order, so a list position picks the same record in each. When nothing is recorded, an
 * empty-state text shows instead.
 */
package com.bytedance.geckox.debugtool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.geckox.debugtool.GeckoDebugTool;
import com.bytedance.geckox.debugtool.R;
import com.bytedance.geckox.debugtool.net.NetworkLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the requests NetworkLogger recorded for this app version, newest first; a tap opens one in
 * GeckoNetDetailActivity.
 */
public class GeckoNetRequestListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Network Requests");
        setContentView(R.layout.activity_geckox_net_request_list);
        ListView listView = findViewById(R.id.list_net_request);
        TextView emptyView = findViewById(R.id.tv_net_request_empty);

        // Record files are named by their date and time, so the reversed name order puts the newest first.
        final List<String> paths = GeckoDebugTool.orderByName(NetworkLogger.getDebugDir(this));
        Collections.reverse(paths);
        // Names are added in the order of paths, so position n in the adapter is paths.get(n).
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        // orderByName also returns an empty list when the folder is missing, so a missing folder
        // shows the empty text too.
        emptyView.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), GeckoNetDetailActivity.class);
                // The detail screen gets the absolute path under "session", not the name shown in
                // the list.
                intent.putExtra("session", paths.get(position));
                startActivity(intent);
            }
        });
    }
}
