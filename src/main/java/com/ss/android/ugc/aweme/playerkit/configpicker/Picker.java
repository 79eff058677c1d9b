/*
 * Contract for picking one matching config, parsed to the given type.
 */
package com.ss.android.ugc.aweme.playerkit.configpicker;

import java.lang.reflect.Type;

public interface Picker {
    <T> T pick(PickerParams params, Type type);
}
