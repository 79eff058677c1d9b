/*
 * Runs a hold-still face liveness check: each camera frame goes to a native FaceLiveness handle,
 * which returns an action code that picks the prompt shown on a text view. The check passes once
 * the "hold" code 107 is seen without a break for 2 seconds. It fails with a dialog if no hold has
 * begun within 10 seconds of the first processed frame. initialize must succeed first, because
 * every other working method returns -1 while faceHandle is 0. release frees the handle and
 * restores the screen brightness saved at start.
 */
package com.ss.android.bytedcert.labcv.smash.liveness;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.callback.LivenessCallback;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.cvlibrary.FaceLiveness;
import com.ss.android.bytedcert.dialog.DialogHelper;
import com.ss.android.bytedcert.manager.BytedCertManager;
import com.ss.android.bytedcert.model.LivenessParam;
import com.ss.android.bytedcert.utils.ModelUtils;
import com.ss.android.bytedcert.utils.ScreenUtils;
import com.ss.android.bytedcert.view.LivenessView;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class StillLivenessTask extends LivenessTaskBase {

    static final String TASK_TAG = "StillLivenessTask";
    static final String LIVENESS_NAME = "StillLiveness";

    // Face Liveness
    private FaceLiveness faceLiveness = null;
    /**
     * Holds the native handle; 0 means none, either before initialize, after a failed create, or
     * after release.
     */
    private volatile long faceHandle = 0;

    /**
     * Holds the text most recently sent to the task board, so an unchanged prompt is not posted
     * again.
     */
    private String lastPrompt = "";

    // Logging
    private String extraInfoPath = "";

    // dialog helper
    private DialogHelper dialogHelper;

    // view
    private LivenessView actionView;

    private LivenessCallback stateCallback;

    // detection timer
    private long startTime = 0;
    private static final String ACTION_RES_DIR = "res/action_liveness/";

    private Context context;

    private TextView taskBoard;

    private String[] promptInfos;

    /**
     * Saved in initialize and written back in release.
     */
    private float originalBrightness;

    /**
     * Set on the first frame with code 107, and cleared by any other code or by reset.
     */
    private boolean holdStarted = false;

    private long holdStartTime = 0;


    @Override
    public int initialize(Context context, Bundle depend) {

        // The context must be an Activity that also implements LivenessView, DialogHelper and
        // LivenessCallback, or these casts throw ClassCastException.
        this.context = context;
        actionView = (LivenessView) context;
        dialogHelper = (DialogHelper) context;
        stateCallback = (LivenessCallback) context;

        originalBrightness = getScreenBrightness();
        promptInfos = this.context.getResources().getStringArray(R.array.byted_liveness_prompt_info);

        // 动作算法模型
        faceLiveness = new FaceLiveness();
        // A zero handle makes initialize return 1 before any model is loaded.
        faceHandle = faceLiveness.native_FL_CreateHandler();

        if (faceHandle == 0) {
            Logger.d(TASK_TAG, "Create handle err: " + faceHandle);
            return 1;
        }

        String model_name = "" + FaceLiveness.native_FL_GetModelName();
        ModelUtils.prepareModel(context, model_name);

        String model_path = ModelUtils.getModelPath(context, model_name);
        int result = faceLiveness.native_FL_SetModle(faceHandle, model_path);
        if (result != 0) {
            Logger.e(TASK_TAG,
                    " err SetModle in FaceLiveness, " + "code: " + result);
            // When the native model load returns -5, the file at the model path is deleted before
            // the code is returned.
            if (result == -5) {
                File file = new File(model_path);
                if (file.exists()) {
                    file.delete();
                }
            }
            return result;
        }


        taskBoard = (TextView) ((Activity) context).findViewById(R.id.tv_task_board);
        // This lifts the board above its layout position by the status bar height plus 50dp; for
        // example, a 24px status bar plus 50dp at density 3 gives 174px, so translationY is -174.
        int statusBarHeight = (int) (ScreenUtils.getStatusBarHeight(context)
                + UIUtils.dip2Px(context, 50));
        taskBoard.setTranslationY(-statusBarHeight);
        taskBoard.setVisibility(View.VISIBLE);
        ThemeConfig config = BytedCertManager.getInstance().getThemeConfig();
        taskBoard.setTextColor(config.getTextColor());

        return 0;
    }


    @Override
    public int processFrame(byte[] imgData, int format, byte[] requiredImg, int imageWidth, int imageHeight) {
        if (faceHandle == 0) {
            return -1;
        }

        // In still-liveness mode 0, frames are skipped and startTime stays unset, so the 10-second
        // window has not begun.
        if (BytedCertManager.getInstance().getStillLivenessMode() == 0) {
            return 0;
        }

        long currentTime = System.currentTimeMillis();

        // The first processed frame starts the timer; only reset sets it back to 0.
        if (startTime == 0) {
            startTime = currentTime;
        }

        // After 10 000 ms without a hold in progress, the task fails with result 1; a hold that is
        // under way stops this timeout.
        if (currentTime - startTime > 10 * 1000 && !holdStarted) {
            // 人脸框内人脸识别失败
            dialogHelper.launch((Activity) context,
                    context.getString(R.string.byted_detect_failure),
                    context.getString(R.string.byted_dialog_cofirm_operated_in_rect),
                    0);
            BytedCertManager.setLivenessResult(1);
            return -1;
        }

        // The stride assumes 4 bytes per pixel, so a width of 720 gives 2880 bytes per row.
        int stride = imageWidth * 4;
        int[] retActionInfo = new int[6];

        int retCode = faceLiveness.native_FL_doFaceQuality(faceHandle, imgData, 0,
                imageWidth, imageHeight,
                stride, format, retActionInfo);
        if (retCode != 0) {
            Logger.e("Execute", "faceLiveness.native_FL_doPredict :" + retCode);
            return retCode;
        }

        // 显示活体机器识别的动作及提示语
        int actionInfoCharCode = retActionInfo[1];

        // Codes from 101 index the prompt array from its start, so 103 shows promptInfos[2]; codes
        // below 101 or past the array's end change nothing.
        if (actionInfoCharCode >= 101 && actionInfoCharCode - 101 < promptInfos.length) {
            String promptStringToShow = promptInfos[actionInfoCharCode - 101];
            if (!TextUtils.equals(lastPrompt, promptStringToShow)) {
                showPrompt(promptStringToShow);
            }
        }
        // Code 107 must repeat on consecutive frames: the first one records the start time, and
        // later ones finish the check once 2000 ms have passed since then.
        if (actionInfoCharCode == 107) {
            if (holdStarted) {
                // For example, with holdStartTime at 5000 a frame at 7000 passes; the native SDK
                // data is computed from that frame before onResult(0) is called.
                if (currentTime - holdStartTime >= 2000) {
                    BytedCertManager.setLivenessResult(0);

                    BytedCertManager.getResultData().sdkData = faceLiveness.native_FL_GetStillSdkData(faceHandle,
                            imgData, imageWidth, imageHeight);
                    stateCallback.onResult(0);
                } else {
                    showPrompt("");
                }

            } else {
                // The first hold frame switches the tip and status views to state 2.
                holdStartTime = currentTime;
                holdStarted = true;
                actionView.updateTip(2);
                actionView.updateStatus(2);
            }
        } else {
            // Any code other than 107 breaks the hold, so the 2-second count starts over.
            holdStarted = false;
            holdStartTime = 0;
        }

        return 0;
    }


    @Override
    public int collectResults(int[] intResults, float[] floatResults) {
        return 0;
    }

    @Override
    public int release() {
        if (faceHandle == 0) {
            return -1;
        }

        int retCode;
        retCode = faceLiveness.native_FL_ReleaseHandle(faceHandle,
                com.ss.android.bytedcert.labcv.smash.display.DisplayConfig.dumpEnabled, extraInfoPath);

        // Zeroing the handle makes later processFrame, reset and setParam calls return -1.
        faceHandle = 0;

        setScreenBrightness(originalBrightness);

        return retCode;
    }

    @Override
    public int reset() {
        if (faceHandle == 0) {
            return -1;
        }

        // Clearing the timer and hold state gives the next attempt a new 10-second window.
        startTime = 0;
        holdStarted = false;
        holdStartTime = 0;


        int retCode = faceLiveness.native_FL_ResetHandle(faceHandle,
                com.ss.android.bytedcert.labcv.smash.display.DisplayConfig.dumpEnabled, extraInfoPath);

        return retCode;
    }

    @Override
    public String getName() {
        return LIVENESS_NAME;
    }

    @Override
    public String getOptionName(int option) {
        return null;
    }

    @Override
    public String getOptionValue(int option) {
        return null;
    }

    @Override
    public int setParam(LivenessParam livenessParam) {
        Logger.d("debug1 face liveness", "SetParam");

        if (faceHandle == 0)
            return -1;

        // Passes the raw bytes of livenessParam with fixed values 1 and 1, so livenessParam must
        // not be null.
        int iVal = 1;
        return faceLiveness.native_FL_SetParamFromBytes(faceHandle, 1, iVal, livenessParam.bytes, 0, 0, 0);
    }

    @Override
    public boolean isTrackingRequired() {
        return false;
    }


    @Override
    public String getExtraData() {
        return null;
    }

    @Override
    public int prepareLogDump(Map<String, String> params) {
        // Does nothing unless dumping is enabled; extraInfoPath is then passed to the native
        // release and reset calls.
        if (com.ss.android.bytedcert.labcv.smash.display.DisplayConfig.dumpEnabled) {
            if (params.containsKey(LivenessTaskBase.LOG_DUMP_PATH_KEY)) {
                String logDumpPath = params.get(LivenessTaskBase.LOG_DUMP_PATH_KEY);
                // The path must contain '/': the file goes in the same folder, so "/a/b/log.txt"
                // gives "/a/b/extra_info.json".
                int index = logDumpPath.lastIndexOf("/");
                // The path is derived only once; later calls keep the first value.
                if (this.extraInfoPath.isEmpty()) {
                    this.extraInfoPath = logDumpPath.substring(0, index) + "/extra_info.json";
                    File extraInfo = new File(extraInfoPath);
                    if (!extraInfo.exists()) {
                        try {
                            // Returns -1 when the file cannot be created, but an IOException is
                            // only printed and the method still returns 0.
                            if (!extraInfo.createNewFile()) {
                                return -1;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The runnable reads lastPrompt when it runs rather than the argument, so if several prompts
     * are queued before the UI thread gets to them, each shows the latest value.
     */
    private void showPrompt(final String content) {
        lastPrompt = content;
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskBoard != null) {
                    taskBoard.setText(lastPrompt);
                }
            }
        });
    }

    /**
     * Window attributes are changed on the UI thread, since processFrame and release may be called
     * from another thread.
     */
    private void setScreenBrightness(final float brightness) {
        Activity activity = (Activity) context;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Window window = ((Activity) context).getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.screenBrightness = brightness;
                    window.setAttributes(params);

                }
            });

    }

    /**
     * Reads the window's current brightness setting, which initialize saves for release to
     * restore.
     */
    private float getScreenBrightness() {
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        return layoutParams.screenBrightness;
    }

    public interface FrameCallback {
        void onFrame(byte[] imgData, int width, int height);
    }


}
