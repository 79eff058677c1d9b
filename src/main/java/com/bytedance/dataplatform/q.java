package com.bytedance.dataplatform;

import java.lang.reflect.Type;

/** JSON conversion for experiment values. */
public interface q {
    <T> T a(String json, Type type);

    String a(Object obj);
}
