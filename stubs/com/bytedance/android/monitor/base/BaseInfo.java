/*
 * Stand-in for the vendor hybrid-container monitor's info base (not served by any registry): an
 * info block writes its own fields into a JSON object.
 */
package com.bytedance.android.monitor.base;

import org.json.JSONObject;

public abstract class BaseInfo {
    public abstract void appendTo(JSONObject jsonObject);
}
