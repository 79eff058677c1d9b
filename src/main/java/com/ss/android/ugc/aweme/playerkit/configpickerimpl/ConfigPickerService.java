/*
 * Implements ConfigPickerFactory by returning a new PickerImpl or ListPickerImpl on each call, so
 * each caller gets its own matcher and loader state.
 */
package com.ss.android.ugc.aweme.playerkit.configpickerimpl;

import com.ss.android.ugc.aweme.playerkit.configpicker.ConfigPickerFactory;
import com.ss.android.ugc.aweme.playerkit.configpicker.ListPicker;
import com.ss.android.ugc.aweme.playerkit.configpicker.Picker;

public class ConfigPickerService implements ConfigPickerFactory {
  @Override
  public Picker getPicker() {
    return new PickerImpl();
  }

  @Override
  public ListPicker getListPicker() {
    return new ListPickerImpl();
  }
}
