/*
 * Shows, for each custom update occasion known to the global manager, which groups and channels
 * are set to sync on it. onCreate takes the occasion map's keys as the row list. Each row's sync
 * items are looked up in a second map from the manager, keyed by the same occasion names. Each row
 * shows the occasion name and a text built by joining all groups and all targets across that
 * occasion's sync items. Both maps are read once at creation, so the screen does not follow later
 * changes.
 */
package com.bytedance.geckox.debugtool.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.geckox.GeckoGlobalManager;
import com.bytedance.geckox.debugtool.R;
import com.bytedance.geckox.settings.model.GlobalConfigSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomOccasionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.CustomOccasionActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_occasion);
        setTitle("custom update occasion");

        final Map<String, String[]> map = GeckoGlobalManager.getOccasionMap();
        ListView listView = findViewById(R.id.list_occasion);
        // With no occasions the adapter is never set and the list stays empty.
        if (map == null || map.isEmpty()) {
            // The exit trace is emitted here too, since this return skips the one at the end of
            // the method.
            ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.CustomOccasionActivity", "onCreate", false);
            return;
        }
        // Copying the keys fixes the row order to the key set's iteration order at this moment and
        // lets rows be addressed by position.
        final List<String> occasionKeys = new ArrayList<>(map.keySet());

        // May be null or empty; the adapter then shows every occasion with the no-match text.
        final Map<String, List<GlobalConfigSettings.SyncItem>> settingsMap = GeckoGlobalManager.inst().getOccasionSyncItems();
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return occasionKeys.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns null when the sync map is null or empty or has no entry for the
                // occasion; getView treats null like an empty list.
                if (settingsMap == null || settingsMap.isEmpty()) {
                    return null;
                }
                String key = occasionKeys.get(position);
                return settingsMap.get(key);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final String osKey = occasionKeys.get(position);
                // The unchecked cast matches the list type that getItem returns from the sync map.
                List<GlobalConfigSettings.SyncItem> itemList = (List<GlobalConfigSettings.SyncItem>) getItem(position);
                ViewHolder vh;
                // A new row stores its two text views in a holder kept in the view tag, so
                // recycled rows skip the lookups.
                if (convertView == null) {
                    convertView = LayoutInflater.from(CustomOccasionActivity.this).inflate(R.layout.item_occasion_list, parent, false);
                    vh = new ViewHolder();
                    vh.occasionView = convertView.findViewById(R.id.tv_occasion);
                    vh.contentView = convertView.findViewById(R.id.tv_occasion_content);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolder) convertView.getTag();
                }
                vh.occasionView.setText("occasion:" + osKey);

                if (itemList == null || itemList.isEmpty()) {
                    vh.contentView.setText("no matched groups or channels");
                } else {
                    StringBuilder groupSb = new StringBuilder();
                    StringBuilder channelSb = new StringBuilder();
                    // Groups and targets of all items are merged into two strings joined by a
                    // full-width comma. For items with groups [a, b] and [c] and targets [x], the
                    // text becomes "groups:\na，b，c\nchannels:\nx".
                    for (GlobalConfigSettings.SyncItem item : itemList) {
                        List<String> group = item.getGroup();
                        if (group != null && !group.isEmpty()) {
                            for (String g : group) {
                                if (groupSb.length() == 0) {
                                    groupSb.append(g);
                                } else {
                                    groupSb.append("，").append(g);
                                }
                            }
                        }

                        List<String> targetList = item.getTarget();
                        if (targetList != null && !targetList.isEmpty()) {
                            for (String targetItem : targetList) {
                                if (channelSb.length() == 0) {
                                    channelSb.append(targetItem);
                                } else {
                                    channelSb.append("，").append(targetItem);
                                }
                            }
                        }

                    }
                    StringBuilder finalSb = new StringBuilder();
                    // Each section appears only when it is non-empty, and the line break between
                    // them appears only when both exist. If every item has empty groups and
                    // targets, the row text is empty.
                    if (groupSb.length() > 0) {
                        finalSb.append("groups:").append("\n").append(groupSb);
                    }

                    if (channelSb.length() > 0) {
                        if (finalSb.length() > 0) {
                            finalSb.append("\n");
                        }
                        finalSb.append("channels:").append("\n").append(channelSb);
                    }

                    vh.contentView.setText(finalSb.toString());
                }
                return convertView;
            }

            class ViewHolder {
                TextView occasionView;
                TextView contentView;
            }
        });
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.CustomOccasionActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.CustomOccasionActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.CustomOccasionActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.CustomOccasionActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.CustomOccasionActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.CustomOccasionActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
