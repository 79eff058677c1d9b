/*
 * Returns every config whose conditions match the given params, parsed to the caller's type, and
 * times the whole call through PickerLog. Each call first updates the matcher's portraits from the
 * params and passes the params to the loader. It then takes the loader's flat list sorted by
 * descending filter count, filters it, and parses each remaining entry's config element in that
 * order.
 */
package com.ss.android.ugc.aweme.playerkit.configpickerimpl;

import com.ss.android.ugc.aweme.playerkit.configpicker.ListPicker;
import com.ss.android.ugc.aweme.playerkit.configpicker.PickerParams;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.loader.ConditionLoader;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.picker.ConditionMatcher;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.util.JsonUtil;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.util.PickerLog;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.data.ConditionConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ListPickerImpl implements ListPicker {
  private final ConditionMatcher filter = new ConditionMatcher();
  private final ConditionLoader loader;

  public ListPickerImpl() {
    loader = new ConditionLoader();
  }

  @Override
  public <T> List<T> pickList(final PickerParams params, final Type type) {
    return PickerLog.<List<T>>executeTimed(
        "match total time cost", () -> pickAllInternal(params, type));
  }

  private <T> List<T> pickAllInternal(PickerParams params, Type type) {
    return pickAllMatches(params, type);
  }

  /**
   * Synchronized because the matcher and loader are each set from params and then read within one
   * call, and both are shared by every call on this instance.
   */
  private synchronized <T> List<T> pickAllMatches(final PickerParams params, final Type type) {
    filter.updatePortraits(params);
    loader.setParams(params);
    // The loader caches this list after its first load, so a later call on the same instance with
    // new params still gets the list parsed from the first params.
    List<ConditionConfig> all = loader.getConditions();
    List<ConditionConfig> filtered = filter.filterConfigs(all);
    // Returns null, not an empty list, when nothing matches.
    if (filtered == null || filtered.size() == 0) return null;
    final List<T> selectedList = new ArrayList<>();
    for (ConditionConfig condition : filtered) {
      selectedList.add(JsonUtil.<T>parseJson(condition.getConfigElement(), type));
    }
    return selectedList;
  }
}
