/*
 * Lets an object expose its tracking data as a JSONObject.
 */
package com.garnomex.lib.base.track;

import org.json.JSONObject;

public interface ITrackInfo {
    JSONObject getTrackInfo();

}
