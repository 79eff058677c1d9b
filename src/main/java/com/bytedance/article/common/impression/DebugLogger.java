/*
 * Callback that receives a tag and a JSON payload for debug output.
 */
package com.bytedance.article.common.impression;

import org.json.JSONObject;

public interface DebugLogger {

	void log(String tag,JSONObject obj);
}
