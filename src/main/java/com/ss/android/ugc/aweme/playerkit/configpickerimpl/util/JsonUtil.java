/*
 * Converts a JSON tree into the requested type with one shared Gson instance; on failure it logs
 * the input, or throws in debug builds, and returns null.
 */
package com.ss.android.ugc.aweme.playerkit.configpickerimpl.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class JsonUtil {
  private static final Gson gson;

  static {
    gson = new Gson();
  }

  public static <T> T parseJson(JsonElement json, Type type) {
    try {
      return gson.fromJson(json, type);
    } catch (Exception error) {
      PickerLog.logOrThrow("JSON parse error! check your config: " + json.toString());
    }
    return null;
  }
}
