/*
 * Builds the client-side portrait map for the config picker: setParams must come first, then
 * loadGroups or getPortraitMap reads the params' condition list. Each condition's key maps to the
 * value the condition resolves for the params' scene.
 */
package com.ss.android.ugc.aweme.playerkit.configpickerimpl.source.portrait;

import com.ss.android.ugc.aweme.playerkit.configpicker.Condition2;
import com.ss.android.ugc.aweme.playerkit.configpicker.PickerParams;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.loader.ConditionSource;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.util.PickerLog;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client side's portrait: each condition added to the params gives its key and the value it
 * resolves for the params' scene.
 */
public class ClientPortrait implements ConditionSource {
  private PickerParams params;

  @Override
  public Object loadGroups() {
    return getPortraitMap();
  }

  @Override
  public void setParams(PickerParams params) {
    this.params = params;
  }

  /**
   * With no params it logs through PickerLog.logOrThrow and returns null, and a null condition
   * list also gives null, so callers must handle a null map. If two conditions share a key, the
   * later one in the list overwrites the earlier one.
   */
  public Map<String, String> getPortraitMap() {
    if (params == null) {
      PickerLog.logOrThrow("ClientPortrait params null !!");
      return null;
    }
    List<Condition2> conditions = params.getConditionList();
    if (conditions == null) return null;
    Map<String, String> portraits = new HashMap<>();
    for (Condition2 condition : conditions) {
      portraits.put(condition.getKey(), condition.resolve(params.getScene()));
    }
    return portraits;
  }
}
