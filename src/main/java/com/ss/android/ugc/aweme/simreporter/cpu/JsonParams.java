/*
 * Collects key-value pairs in a map through chainable put calls and turns them into a JSONObject;
 * both put overloads store the value as given.
 */
package com.ss.android.ugc.aweme.simreporter.cpu;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonParams {

  private Map params = new HashMap();

  public JsonParams put(String key, String value) {
    params.put(key, value);
    return this;
  }

  public JsonParams put(String key, Object value) {
    params.put(key, value);
    return this;
  }

  public JSONObject toJson(){
    return new JSONObject(params);
  }

}
