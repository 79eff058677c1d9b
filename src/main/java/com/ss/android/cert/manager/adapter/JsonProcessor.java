/*
 * Transforms a JSON input for the operation named by fun and returns a JSON object.
 */
package com.ss.android.cert.manager.adapter;

import org.json.JSONObject;

public interface JsonProcessor {

    JSONObject process(String fun, JSONObject input);
}
