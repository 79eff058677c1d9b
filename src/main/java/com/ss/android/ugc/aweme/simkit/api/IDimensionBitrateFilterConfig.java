/*
 * Has the same shape as the curve config: an enable switch plus picker parameters.
 */
package com.ss.android.ugc.aweme.simkit.api;

import com.ss.android.ugc.aweme.playerkit.configpicker.PickerParams;

public interface IDimensionBitrateFilterConfig {

  boolean enable();

  PickerParams config();
}
