/*
 * Supplies the server-side portrait map from the picker params. It uses the params' ready-made map
 * if there is one, and otherwise parses the extra config JSON. The map is cached on first request
 * and is kept even when setParams later brings different params.
 */
package com.ss.android.ugc.aweme.playerkit.configpickerimpl.source.portrait;

import com.google.gson.reflect.TypeToken;
import com.ss.android.ugc.aweme.playerkit.configpicker.PickerParams;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.loader.ConditionSource;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.util.JsonUtil;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.util.PickerLog;

import java.util.Map;

public class ServerPortrait implements ConditionSource {
  private volatile Map<String, String> cachedPortraits;
  private PickerParams params;

  @Override
  public Object loadGroups() {
    return getPortraitMap();
  }

  @Override
  public void setParams(PickerParams params) {
    this.params = params;
  }

  public Map<String, String> getPortraitMap() {
    // When neither source is available the cache stays null, so every later call tries to load
    // again and returns null.
    if (cachedPortraits == null) loadPortraitMap();
    return cachedPortraits;
  }

  private void loadPortraitMap() {
    if (params == null) {
      PickerLog.logOrThrow("ServerPortrait params null !!");
    } else if (params.getParams() != null) {
      cachedPortraits = params.getParams();
    } else if (params.getExtraConfig() != null) {
      cachedPortraits = JsonUtil.parseJson(params.getExtraConfig(), new TypeToken<Map<String, String>>() {
      }.getType());
    } else {
      PickerLog.logError("ServerPortrait map/json null !!");
    }
  }
}
