/*
 * Supplies a JSONObject whenever it is asked.
 */
package com.ss.android.download.api.callback;

import org.json.JSONObject;

public interface JsonProvider {

    JSONObject getJson();

}
