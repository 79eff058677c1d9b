/*
 * Reports publish and edit outcomes to monitoring. publishSuccess and publishFail send a
 * bcy_publish status event whose category key is bcy_publish_ followed by the post type. Success
 * reports status 1, and failure reports a combined code with the error text as a metric.
 * editStatus and getEditInfoStatus wrap the type in a JSON object and pass it with e to
 * com.bytedance.apm.b_2.a under their event names. JSON errors are printed in the publish methods
 * and ignored in the edit ones.
 */
package com.calvito.bcywebview.biz.post;

import com.calvito.bcywebview.base.monitor.BcyMonitor;
import com.bytedance.common.utility.Logger;
import com.bytedance.framwork.core.monitor.MonitorUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PostMonitor {
    private static final String TAG = PostMonitor.class.getSimpleName();

    public static final int STATUS_CATCH_EXCEPTION = 0;
    public static final String BCY_EDIT = "";
    public static final String BCY_EDIT_INFO = "bcy_edit_info";

    public static void publishSuccess(String type) {
        Logger.d(TAG, String.format("publishSuccess %s", type));
        try {
            JSONObject categoryJson = new JSONObject();
            categoryJson.put("bcy_publish_" + type, 1);
            // Success always reports status 1 with an empty metric object.
            MonitorUtils.monitorStatusAndDuration("bcy_publish", 1, categoryJson, new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void publishFail(String type, int code, int e, String error) {
        // Merges code and e through BcyMonitor.getStatusWithFlag. The merged value is logged and
        // used both as the category value and as the reported status.
        code = BcyMonitor.getStatusWithFlag(code, e);
        Logger.d(TAG, String.format("publishFail %s %s %s", type, code, error));
        try {
            JSONObject categoryJson = new JSONObject();
            categoryJson.put("bcy_publish_" + type, code);
            JSONObject metricJson = new JSONObject();
            metricJson.put("error", error);
            MonitorUtils.monitorStatusAndDuration("bcy_publish", code, categoryJson, metricJson);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    public static void editStatus(String type, int e ) {
        JSONObject category = new JSONObject();
        try {
            category.put("type",type);
        } catch (JSONException e1) {
        }
        com.bytedance.apm.b_2.a(BCY_EDIT,e,category,null,null);

    }
    public static void getEditInfoStatus(String type, int e ){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",type);
        } catch (JSONException e1) {
        }
        com.bytedance.apm.b_2.a(BCY_EDIT_INFO,e,jsonObject,null,null);
    }
}
