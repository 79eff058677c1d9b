/*
 * Shows the locally cached global settings as indented JSON text. onCreate binds the view through
 * initViews and loads the cache. When no cache exists it shows a not-found message; otherwise it
 * serializes the settings with the shared Gson instance and passes the result through formatJson.
 * formatJson is a static pretty printer that walks the characters one by one without parsing the
 * JSON.
 */
package com.bytedance.geckox.debugtool.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.geckox.debugtool.R;
import com.bytedance.geckox.gson.ContainerBridgeModule;
import com.bytedance.geckox.settings.SettingsLocalCache;
import com.bytedance.geckox.settings.model.GlobalConfigSettings;

public class GeckoGlobalSettingsActivity extends AppCompatActivity {

  private TextView settingsInfoView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoGlobalSettingsActivity", "onCreate", true);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_global_settings);
    // This must run before the branch below, which writes into settingsInfoView.
    initViews();
    GlobalConfigSettings globalConfig = new SettingsLocalCache().getLocalSettings(this);
    if (globalConfig == null) {
      // This message is shown when getLocalSettings returns null.
      settingsInfoView.setText("本地settings缓存不存在");
    } else {
      String s = ContainerBridgeModule.getInstance().getGson().toJson(globalConfig);
      s = formatJson(s);
      settingsInfoView.setText(s);
    }
    ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoGlobalSettingsActivity", "onCreate", false);
  }

  private void initViews() {
    settingsInfoView = findViewById(R.id.settings_info);
    setTitle("Gecko Settings");
  }

  /**
   * tempStr holds one tab per open bracket. An opener starts a new line at the current depth and
   * indents the next, a comma breaks the line, and a closer first drops one tab. Example: {"a":1}
   * becomes a newline, {, a newline, a tab, "a":1, a newline, }.
   */
  public static String formatJson(String json) {
    StringBuilder result = new StringBuilder();
    String tempStr = "";

    for (int i = 0; i < json.length(); i++) {
      char c = json.charAt(i);
      if (c == '{' || c == '[') {
        result.append("\n" + tempStr + c + "\n");
        tempStr += "\t";
        result.append(tempStr); // 缩进
      } else if (c == ',') {
        result.append(c + "\n" + tempStr);
      } else if (c == '}' || c == ']') {
        // replaceFirst removes a single tab; when none are left it leaves the string unchanged, so
        // the depth never goes below zero.
        tempStr = tempStr.replaceFirst("\t", "");
        result.append("\n" + tempStr + c);
      } else {
        result.append(c);
      }
    }

    return result.toString();
  }

  @Override
  public void onResume() {
    ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoGlobalSettingsActivity", "onResume", true);
    super.onResume();
    ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoGlobalSettingsActivity", "onResume", false);
  }

  @Override
  public void onStart() {
    ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoGlobalSettingsActivity", "onStart", true);
    super.onStart();
    ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoGlobalSettingsActivity", "onStart", false);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    ActivityAgent.onTrace("com.bytedance.geckox.debugtool.ui.GeckoGlobalSettingsActivity", "onWindowFocusChanged", true);
    super.onWindowFocusChanged(hasFocus);
  }
}
