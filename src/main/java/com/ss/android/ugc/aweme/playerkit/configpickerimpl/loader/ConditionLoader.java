/*
 * Parses the params' global and additional condition arrays into ConditionConfig lists, merges
 * them, and sorts them by descending filter count. It caches both the flat sorted list and its
 * grouping into runs of equal filter count. setParams must come before the first getConditions or
 * getGroups, since loading reads the params. After that, results are cached and new params do not
 * cause a reload.
 */
package com.ss.android.ugc.aweme.playerkit.configpickerimpl.loader;

import com.google.gson.reflect.TypeToken;
import com.ss.android.ugc.aweme.playerkit.configpicker.PickerParams;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.util.JsonUtil;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.data.ConditionConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConditionLoader implements ConditionSource<List<List<ConditionConfig>>> {
  private PickerParams params;
  private List<List<ConditionConfig>> groups;
  private List<ConditionConfig> conditions;

  @Override
  public List<List<ConditionConfig>> loadGroups() {
    return getGroups();
  }

  @Override
  public void setParams(PickerParams params) {
    this.params = params;
  }

  private List<List<ConditionConfig>> loadAndGroup() {
    Type type = new TypeToken<List<ConditionConfig>>() {}.getType();
    List<ConditionConfig> globalConditions =
        JsonUtil.<List<ConditionConfig>>parseJson(params.getGlobalConditions(), type);
    List<ConditionConfig> additionalConditions =
        JsonUtil.<List<ConditionConfig>>parseJson(params.getAdditionalConditions(), type);
    List<ConditionConfig> all = mergeConditions(globalConditions, additionalConditions);
    // The sort is stable, so among entries with equal filter counts the global conditions stay
    // ahead of the additional ones.
    Collections.sort(all, new PriorityComparator());
    // A separate copy keeps the flat list apart from the list that is grouped.
    conditions = new ArrayList<>();
    conditions.addAll(all);
    return groupByPriority(all);
  }

  public List<ConditionConfig> getConditions() {
    // The grouping result is discarded here, so a later getGroups parses again and replaces this
    // list.
    if (conditions == null) loadAndGroup();
    return conditions;
  }

  public List<List<ConditionConfig>> getGroups() {
    if (groups == null) groups = loadAndGroup();
    return groups;
  }

  // Splits the sorted list into consecutive runs that share the same filter count.
  private List<List<ConditionConfig>> groupByPriority(List<ConditionConfig> conditions) {
    // Example: sorted counts [3,3,2,1,1] give [[3,3],[2],[1,1]]. The break compares against the
    // run's first entry, which only splits correctly because the input is already sorted in
    // descending order.
    final List<List<ConditionConfig>> group = new ArrayList<>();
    final int size = conditions.size();
    for (int offset = 0; offset < size; offset += 1) {
      List<ConditionConfig> sub = new ArrayList<>();
      for (int subOffset = 0; subOffset < size - offset; subOffset += 1) {
        final int subIndex = offset + subOffset;
        sub.add(conditions.get(subIndex));
        if (subIndex + 1 < size)
          if (conditions.get(subIndex + 1).countFilters()
              < conditions.get(offset).countFilters()) break;
      }
      group.add(sub);
      // Skips past the entries just taken; with the loop's own +1, offset lands on the next run's
      // first entry.
      offset += sub.size() - 1;
    }
    return group;
  }

  /**
   * Null lists are skipped, so two missing arrays yield an empty list and then no groups.
   */
  private List<ConditionConfig> mergeConditions(
      List<ConditionConfig> first, List<ConditionConfig> second) {
    List<ConditionConfig> total = new ArrayList<>();
    if (first != null) total.addAll(first);
    if (second != null) total.addAll(second);
    return total;
  }
}
