/*
 * Contract for a condition: a key plus a function that resolves a string value.
 */
package com.ss.android.ugc.aweme.playerkit.configpicker;

public interface Condition2 {
    String getKey();

    String resolve(String v);
}
