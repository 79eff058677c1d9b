/*
 * Records the order of steps taken in one verification run and its outcome, then reports them as a
 * single sdk_final_result event. Steps come in through addProcessStep and the outcome through the
 * setters. reportFinalResult reads all of this state, and reset restores the defaults for the next
 * run.
 */
package com.ss.android.bytedcert.manager;

import android.text.TextUtils;

import com.ss.android.cert.manager.common.log.EventLogger2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessTracker {

    public final static String TYPE_ACTION_LIVENESS = "动作活体";
    public final static String TYPE_COLOR_LIVENESS = "炫彩活体";
    public final static String TYPE_VIDEO_LIVENESS = "视频活体";
    public final static String TYPE_SILENT_LIVENESS = "静默活体";
    public final static String TYPE_FACE_COMPARE = "人脸比对";
    public final static String TYPE_OCR = "OCR识别";

    private final ArrayList<String> processSteps = new ArrayList<>();

    private boolean success = false;
    private String failReason = "";
    private int errorCode = 0;

    ProcessTracker() {
    }

    public void setSuccess(boolean flag) {
        success = flag;
    }

    public void setFailReason(String reason) {
        failReason = reason;
    }

    public void setErrorCode(int code) {
        errorCode = code;
    }

    public void reset() {
        processSteps.clear();
        success = false;
        failReason = "";
        errorCode = 0;
    }

    /**
     * Only consecutive repeats are dropped, so adding A, A, B, A keeps A, B, A.
     */
    public void addProcessStep(String step) {
        if (processSteps.isEmpty()) {
            processSteps.add(step);
        } else if (!TextUtils.equals(step, processSteps.get(processSteps.size() - 1))) {
            processSteps.add(step); // avoid consecutive duplicate steps
        }
    }

    public void reportFinalResult() {
        JSONObject eventValue = new JSONObject();
        try {
            // Each step is followed by a comma, so steps A and B become "A,B," and no steps give
            // an empty string.
            StringBuilder builder = new StringBuilder();
            for (String step : processSteps) {
                builder.append(step).append(",");
            }
            eventValue.put("skd_process", builder.toString());
            eventValue.put("fail_reason", failReason);
            eventValue.put("error_code", errorCode);
            // Encodes the outcome as 1 for success and 2 for failure, so 0 never appears.
            eventValue.put("result", success ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logged even if a put threw, carrying whatever fields were added before the exception.
        EventLogger2.logEvent("sdk_final_result", eventValue);
    }
}
