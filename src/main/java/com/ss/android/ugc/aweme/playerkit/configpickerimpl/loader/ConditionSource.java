/*
 * Contract for a condition loader: it receives params first, then loads a result of type T.
 */
package com.ss.android.ugc.aweme.playerkit.configpickerimpl.loader;

import com.ss.android.ugc.aweme.playerkit.configpicker.PickerParams;

public interface ConditionSource<T> {
  void setParams(PickerParams params);

  T loadGroups();
}
