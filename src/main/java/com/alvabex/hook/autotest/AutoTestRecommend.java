/*
 * Registers a RecommendListener with RecommendController, which is looked up by name at runtime,
 * so this code compiles and runs without that class present. The method is invoked with a null
 * receiver, so it must be static. If lookup or invocation fails, the failure is logged and
 * registration is skipped.
 */
package com.alvabex.hook.autotest;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class AutoTestRecommend {
    public static final String TAG = "AutoTestRecommendUtil";

    public static void registerRecommendReceiver(Context context, RecommendListener callBack) {
        try {
            Class recommendUtilCls = Class.forName(
                    "com.alvabex.lib.auditlocal.recommend.RecommendController");
            Method method = recommendUtilCls.getMethod(
                    "registerReceiver", Context.class, RecommendListener.class);
            method.invoke(null, context, callBack);
        } catch (Exception e) {
            Log.d(TAG, "load Audit_Local failed");
            e.printStackTrace();
        }

    }
}
