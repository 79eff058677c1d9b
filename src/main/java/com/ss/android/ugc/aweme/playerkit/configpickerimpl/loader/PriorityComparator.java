/*
 * Orders ConditionConfig entries by descending filter count, so conditions with more filters sort
 * first.
 */
package com.ss.android.ugc.aweme.playerkit.configpickerimpl.loader;

import com.ss.android.ugc.aweme.playerkit.configpickerimpl.data.ConditionConfig;

import java.util.Comparator;

public class PriorityComparator implements Comparator<ConditionConfig> {
  @Override
  public int compare(ConditionConfig o1, ConditionConfig o2) {
    return comparePriority(o1, o2);
  }

  public int comparePriority(ConditionConfig c1, ConditionConfig c2) {
    // Example: if c1 has 5 filters and c2 has 2, the result is 2 - 5 = -3, so c1 sorts ahead.
    return c2.countFilters() - c1.countFilters();
  }
}
