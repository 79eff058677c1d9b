/*
 * Chooses one config among several matching ones, preferring the config whose filter names rank
 * highest in a priority list parsed from the params. setParams must be called before pick. The
 * list is parsed only while it is still null, so later params do not replace a loaded list. pick
 * turns each config's filter names into a sorted string of priority-index chars, sorts the configs
 * by that string and takes the first one. It falls back to the first input config when no ranking
 * is possible.
 */
package com.ss.android.ugc.aweme.playerkit.configpickerimpl.picker;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ss.android.ugc.aweme.playerkit.configpicker.PickerParams;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.util.JsonUtil;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.util.PickerLog;
import com.ss.android.ugc.aweme.playerkit.configpickerimpl.data.ConditionConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PriorityPicker {
  private List<String> priorityList;
  private PickerParams params;

  public void setParams(PickerParams params) {
    this.params = params;
    loadPriorityList();
  }

  private void loadPriorityList() {
    // A failed parse leaves the list null, so the next setParams tries again.
    if (priorityList == null) {
      priorityList = JsonUtil.parseJson(params.getPriorityList(), new TypeToken<List<String>>() {
      }.getType());
    }
  }

  public ConditionConfig pick(List<ConditionConfig> conditionConfigList) {
    // The input list must be non-empty, since both fallbacks take element 0; in debug builds
    // logOrThrow throws here instead of returning.
    if (priorityList == null || priorityList.size() == 0) {
      PickerLog.logOrThrow("priorityList null, cannot pick in order of priority, picked the first one!");
      return conditionConfigList.get(0);
    }

    List<Candidate> candidates = buildCandidates(conditionConfigList);
    // This happens when every config either has no filters or uses a name that is missing from the
    // priority list.
    if (candidates.size() == 0) return conditionConfigList.get(0);
    return candidates.get(0).getConfig();
  }

  private List<Candidate> buildCandidates(List<ConditionConfig> conditionConfigList) {
    List<Candidate> candidates = new ArrayList<>();
    for (ConditionConfig config : conditionConfigList) {
      List<String> keys = collectKeys(config);
      if (keys.size() == 0) {
        PickerLog.logOrThrow("conditionConfigList contains no conditions, is that what you want??!!");
        continue;
      }
      String key = sortedKey(keys);
      // sortedKey returns null when any name is unranked, so that config is dropped from the
      // ranking.
      if (TextUtils.isEmpty(key)) continue;
      candidates.add(new Candidate(config, key));
    }
    // Lexicographic order: indices 0 and 3 give "03" and index 1 alone gives "1", so "03" wins
    // because its best name ranks higher. A key that is a prefix of another sorts first, so "0"
    // comes before "03", and the sort is stable, so equal keys keep their input order.
    Collections.sort(candidates, (left, right) -> left.getKey().compareTo(right.getKey()));
    return candidates;
  }

  // Encodes each key's priority index as a char and sorts them; null if a key is not in the priority list.
  private String sortedKey(List<String> keys) {
    char[] chars = new char[keys.size()];
    for (int i = 0; i < chars.length; i++) {
      int idx = priorityList.indexOf(keys.get(i));
      if (idx < 0) return null;
      chars[i] = indexToChar(idx);
    }
    Arrays.sort(chars);
    return new String(chars);
  }

  private List<String> collectKeys(ConditionConfig config) {
    List<String> keys = new ArrayList<>();
    Map<String, List<String>> clientFilter = config.getClientFilter();
    Map<String, List<String>> serverFilter = config.getServerFilter();
    if (clientFilter != null) keys.addAll(clientFilter.keySet());
    if (serverFilter != null) keys.addAll(serverFilter.keySet());
    return keys;
  }

  private char indexToChar(int idx) {
    // Index 0 becomes '0', 1 becomes '1', and so on; past 9 the codes continue through ':' and
    // beyond, still ascending, so char order follows priority order.
    return (char) (48 + idx);
  }

  private static class Candidate {
    private ConditionConfig config;
    private String key;

    public Candidate(ConditionConfig config, String key) {
      this.config = config;
      this.key = key;
    }

    public ConditionConfig getConfig() {
      return config;
    }

    public void setConfig(ConditionConfig config) {
      this.config = config;
    }

    public String getKey() {
      return key;
    }

    public void setKey(String key) {
      this.key = key;
    }
  }
}
