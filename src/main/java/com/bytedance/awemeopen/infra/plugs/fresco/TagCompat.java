/*
 * Lets several values share a View's single tag slot by storing a private HashMap subclass,
 * TagMap, as the tag and reading or writing entries by string key. setDefaultTag and getDefaultTag
 * use the fixed DraweeHolder key. The put methods create the map on first use, and the get methods
 * fall back to a default when the view, map or entry is missing.
 */
package com.bytedance.awemeopen.infra.plugs.fresco;

import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;

public class TagCompat {

  private static final boolean ENABLED = true;

  public static final String DRAWEE_HOLDER_KEY = "DraweeHolder";

  public static void setDefaultTag(@Nullable View view, Object value) {
    putTag(view, DRAWEE_HOLDER_KEY, value);
  }

  public static Object getDefaultTag(@Nullable View view) {
    return getTag(view, DRAWEE_HOLDER_KEY);
  }

  /**
   * @return true 操作成功 false 操作失败
   */
  public static boolean putTag(@Nullable View container, String key, Object value) {
    return putTagWithOverwrite(container, key, value, true);
  }

  /**
   * @return true 操作成功 false 操作失败
   */
  public static boolean putTagWithOverwrite(@Nullable View container, String key, Object value,
      boolean overwrite) {
    if (container != null) {
      Object containerTag = container.getTag();
      // An existing TagMap is reused, so the overwrite flag matters only when the view holds some
      // other tag.
      if (containerTag instanceof TagMap) {
        ((TagMap) containerTag).put(key, value);
        return true;
      }
      // Overwriting discards the foreign tag. With overwrite false and a foreign tag present,
      // nothing changes and the call returns false.
      if (containerTag == null || overwrite) {
        container.setTag(new TagMap(key, value));
        return true;
      }
    }
    return false;
  }

  /**
   * @return 当没有查询到时，返回空
   */
  @Nullable public static Object getTag(@Nullable View container, String key) {
    return getTagOrDefault(container, key, null);
  }

  /**
   * @return 当没有查询到时，返回默认值
   */
  @Nullable public static Object getTagOrDefault(@Nullable View container, String key,
      @Nullable Object defaultValue) {
    if (container != null) {
      Object containerTag = container.getTag();
      if (containerTag instanceof TagMap) {
        Object value = ((TagMap) containerTag).get(key);
        // A key stored with a null value counts as absent and yields the default.
        return value != null ? value : defaultValue;
      }
    }
    return defaultValue;
  }

  public static boolean hasTag(@Nullable View container, String key) {
    // Unlike getTag, containsKey reports true for a key stored with a null value.
    if (container == null || key == null) {
      return false;
    }
    Object containerTag = container.getTag();
    if (containerTag instanceof TagMap) {
      return ((TagMap) containerTag).containsKey(key);
    }
    return false;
  }

  private static class TagMap extends HashMap<String, Object> {
    private TagMap(String key, Object value) {
      put(key, value);
    }
  }
}
