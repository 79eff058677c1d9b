/*
 * Looks up the picker factory implementation by class name through SimServiceManager, then hands
 * out single-result and list pickers.
 */
package com.ss.android.ugc.aweme.playerkit.configpicker;

import com.ss.android.ugc.aweme.playkit.common.SimServiceManager;

public interface ConfigPickerFactory {
  static ConfigPickerFactory getInstance() {
    return (ConfigPickerFactory) SimServiceManager.getService(
        "com.ss.android.ugc.aweme.playerkit.configpickerimpl.ConfigPickerService");
  }

  Picker getPicker();

  ListPicker getListPicker();
}
