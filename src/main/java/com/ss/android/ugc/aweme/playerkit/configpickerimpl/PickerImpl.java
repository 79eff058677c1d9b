/*
 * Returns the single best-matching config for the params, parsed to the caller's type and timed
 * through PickerLog. The loader supplies conditions as groups in descending filter count, and the
 * first group with any match wins. A lone match is used directly, while several matches go to
 * PriorityPicker to choose one. Null means no group produced a config.
 */
package com.ss.android.ugc.aweme.playerkit.configpickerimpl;

import com.google.gson.JsonElement;
import com.ss.android.ugc.aweme.playerkit.configpicker.Picker;
import com.ss.android.ugc.aweme.playerkit.configpicker.PickerParams;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.loader.ConditionLoader;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.picker.ConditionMatcher;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.picker.PriorityPicker;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.util.JsonUtil;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.util.PickerLog;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.data.ConditionConfig;

import java.lang.reflect.Type;
import java.util.List;

public class PickerImpl implements Picker {
  private final ConditionMatcher filter;
  private final ConditionLoader loader;
  private final PriorityPicker selector;

  public PickerImpl() {
    filter = new ConditionMatcher();
    selector = new PriorityPicker();
    loader = new ConditionLoader();
  }

  @Override
  public <T> T pick(final PickerParams params, final Type type) {
    return PickerLog.<T>executeTimed("pick total cost", () -> pickInternal(params, type));
  }

  private <T> T pickInternal(PickerParams params, Type type) {
    return pickFirstMatch(params, type);
  }

  /**
   * Matcher, selector and loader all receive the params before the groups are read, because each
   * of them keeps the params as state for this call.
   */
  private synchronized <T> T pickFirstMatch(final PickerParams params, final Type type) {
    filter.updatePortraits(params);
    selector.setParams(params);
    loader.setParams(params);
    // Groups are cached by the loader after the first load, so new params on this instance do not
    // change them.
    List<List<ConditionConfig>> group = loader.getGroups();
    if (group == null) return null;
    for (List<ConditionConfig> conditions : group) {
      final List<ConditionConfig> filtered = filter.filterConfigs(conditions);
      JsonElement result = null;
      // Example: if the first group filters down to zero entries, result stays null and the loop
      // moves on to the next group, which has fewer filters.
      final int size = filtered.size();
      if (size == 1) result = filtered.get(0).getConfigElement();
      if (size > 1) result = selector.pick(filtered).getConfigElement();
      // A null config element also falls through to the next group.
      if (result != null) return JsonUtil.<T>parseJson(result, type);
    }
    return null;
  }
}
