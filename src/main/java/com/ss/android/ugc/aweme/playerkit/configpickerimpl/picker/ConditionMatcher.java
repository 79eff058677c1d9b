/*
 * Selects the conditional configs whose filters match the current client and server portraits.
 * updatePortraits must run before filterConfigs, because it passes the params to both portrait
 * sources and caches their maps. filterConfigs then keeps each config whose client filters pass
 * against the client map and whose server filters pass against the server map. Each value test
 * goes through a chain: a numeric range check for two-element lists, which falls back to list
 * membership.
 */
package com.ss.android.ugc.aweme.playerkit.configpickerimpl.picker;

import android.text.TextUtils;

import com.ss.android.ugc.aweme.playerkit.configpicker.PickerParams;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.source.portrait.ClientPortrait;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.source.portrait.ServerPortrait;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.util.PickerLog;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.data.ConditionConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConditionMatcher {
  private final ServerPortrait serverSource = new ServerPortrait();
  private final ClientPortrait clientSource = new ClientPortrait();
  private final ValueMatcher rootMatcher;
  private Map<String, String> serverPortraits;
  private Map<String, String> clientPortraits;

  {
    // Range is tried first; anything that is not a numeric range with a fractional bound drops
    // through to exact membership.
    rootMatcher = new RangeMatcher(new ContainsMatcher());
  }

  public void updatePortraits(PickerParams params) {
    serverSource.setParams(params);
    clientSource.setParams(params);
    serverPortraits = serverSource.getPortraitMap();
    clientPortraits = clientSource.getPortraitMap();

    PickerLog.logDebug(String.format("ConditionMatcher update portraits: server:%s, client:%s", serverPortraits, clientPortraits));
  }

  public List<ConditionConfig> filterConfigs(List<ConditionConfig> list) {
    List<ConditionConfig> ret = new ArrayList<>();
    for (ConditionConfig config : list) {
      if (matchesConfig(config)) ret.add(config);
    }
    return ret;
  }

  private boolean matchesConfig(ConditionConfig config) {
    Map<String, List<String>> clientFilters = config.getClientFilter();
    Map<String, List<String>> serverFilters = config.getServerFilter();
    return matchesFilter(clientPortraits, clientFilters) && matchesFilter(serverPortraits, serverFilters);
  }

  private boolean matchesValue(String key, List<String> requirement) {
    return rootMatcher.matchValue(key, requirement);
  }

  private boolean matchesFilter(Map<String, String> portraitMap, Map<String, List<String>> filter) {
    // A missing or empty filter imposes no condition, so a config with no filters on either side
    // matches.
    if (filter == null || filter.size() == 0) return true;
    // Here the filter is non-empty but there are no portraits to test against it, so the config is
    // rejected.
    if (portraitMap == null || portraitMap.size() == 0) return false;
    for (Map.Entry<String, List<String>> entry : filter.entrySet()) {
      String name = entry.getKey();
      List<String> requirement = entry.getValue();
      // Every filter name must appear among the portraits and its value must match; a single miss
      // rejects the whole config.
      if (!portraitMap.containsKey(name)) return false;
      if (!matchesValue(portraitMap.get(name), requirement)) return false;
    }
    return true;
  }

  /**
   * Base of the matcher chain: a subclass that cannot decide hands off to fallback, and the base
   * itself matches nothing.
   */
  private static abstract class ValueMatcher {
    protected ValueMatcher fallback;

    protected boolean matchValue(String key, List<String> requirement) {
      return false;
    }
  }

  private static class ContainsMatcher extends ValueMatcher {
    @Override
    protected boolean matchValue(String key, List<String> requirement) {
      // Exact string membership, so portrait "wifi" matches ["wifi","4g"]; an empty key or an
      // empty requirement never matches.
      if (requirement == null || requirement.size() == 0 || TextUtils.isEmpty(key)) return false;
      return requirement.contains(key);
    }
  }

  private static class RangeMatcher extends ValueMatcher {
    public RangeMatcher(ValueMatcher fallback) {
      this.fallback = fallback;
    }

    @Override
    protected boolean matchValue(String key, List<String> requirement) {
      if (requirement == null || requirement.size() == 0 || TextUtils.isEmpty(key)) return false;
      // Only two-element lists can be ranges; any other size goes straight to membership.
      if (requirement.size() != 2) return fallback.matchValue(key, requirement);
      try {
        float value = Float.parseFloat(key);
        float min = Float.parseFloat(requirement.get(0));
        float max = Float.parseFloat(requirement.get(1));
        // A pair counts as a range only when min < max and at least one bound has a fraction. So
        // ["1","5"] stays a two-value membership list, while ["0.5","3"] is an inclusive range in
        // which key "2" matches.
        if (!(min < max && (isFractional(min) || isFractional(max)))) return fallback.matchValue(key, requirement); // not range
        return value >= min && value <= max;
      } catch (Exception ignore) {
      }
      // Reached when the key or either bound is not a number; the test then falls back to
      // membership.
      return fallback.matchValue(key, requirement);
    }

    private boolean isFractional(float f) {
      // True when the fractional part exceeds 0.0001, so 2.5 and -1.5 count as fractional but
      // 3.00005 does not.
      return Math.abs(f % 1f) - 0f > 0.0001f; // some numerical error tolerance
    }
  }
}
