package com.bytedance.dataplatform;

import java.lang.reflect.Type;

/** Values the app's settings give for a key. */
public interface r {
    <T> T a(String key, Type type, T defaultValue);
}
