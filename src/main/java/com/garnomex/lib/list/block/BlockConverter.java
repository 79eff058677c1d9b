/*
 * Converts a source value into a D, given an existing target, and may throw JSONException.
 */
package com.garnomex.lib.list.block;

import org.json.JSONException;

public interface BlockConverter<S, D> {

    D convert(S source, D target) throws JSONException;

}
