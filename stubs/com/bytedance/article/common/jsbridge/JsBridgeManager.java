/*
 * Stand-in for the vendor JS-bridge registry (not served by any registry): holds objects whose
 * @JsBridgeMethod methods pages may call, lists their names by privilege (private: native,
 * protected: activity, public: default) and calls one by name. A method takes no argument, the
 * call's params, or the params and the reply's data object.
 */
package com.bytedance.article.common.jsbridge;

import com.bytedance.article.common.jsbridge.annotation.JsBridgeMethod;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsBridgeManager {
    private final List<Object> objects = new CopyOnWriteArrayList<>();

    public void addJsObject(Object object) {
        if (object != null && !objects.contains(object)) {
            objects.add(object);
        }
    }

    public void removeJsObject(Object object) {
        objects.remove(object);
    }

    public void collectNativeFuncs(List<String> out) {
        collect("private", out);
    }

    public void collectActivityFuncs(List<String> out) {
        collect("protected", out);
    }

    public void collectDefaultFuncs(List<String> out) {
        collect("public", out);
    }

    /**
     * True when a registered method of that name ran, so the caller sends the reply.
     */
    public boolean handleCall(String func, JSONObject params, String callbackId, JSONObject data) {
        for (Object object : objects) {
            for (Method method : object.getClass().getDeclaredMethods()) {
                JsBridgeMethod marker = method.getAnnotation(JsBridgeMethod.class);
                if (marker == null || !marker.name().equals(func)) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    int count = method.getParameterTypes().length;
                    if (count == 0) {
                        method.invoke(object);
                    } else if (count == 1) {
                        method.invoke(object, params);
                    } else {
                        method.invoke(object, params, data);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    private void collect(String privilege, List<String> out) {
        for (Object object : objects) {
            for (Method method : object.getClass().getDeclaredMethods()) {
                JsBridgeMethod marker = method.getAnnotation(JsBridgeMethod.class);
                if (marker != null && marker.privilege().equals(privilege)) {
                    out.add(marker.name());
                }
            }
        }
    }
}
