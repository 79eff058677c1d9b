/*
 * Contract for picking every matching config, each parsed to the given type.
 */
package com.ss.android.ugc.aweme.playerkit.configpicker;

import java.lang.reflect.Type;
import java.util.List;

public interface ListPicker {
    <T> List<T> pickList(PickerParams params, Type type);
}
