/*
 * On/off switch plus picker parameters; SimKitService uses the dimension selector factory when
 * enable() is true.
 */
package com.ss.android.ugc.aweme.simkit.api;

import com.ss.android.ugc.aweme.playerkit.configpicker.PickerParams;

public interface IDimensionBitrateCurveConfig {

  boolean enable();

  PickerParams config();
}
