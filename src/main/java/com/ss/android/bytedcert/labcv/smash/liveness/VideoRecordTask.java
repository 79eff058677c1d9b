/*
 * Records the camera preview into a timestamped MP4 while a native FaceLiveness handle checks face
 * quality and drives up to two server face-compare requests: one inside the first 5 seconds and
 * one once elapsed time reaches the configured timeout minus 5000 ms. initialize must succeed
 * first, because it creates the native handle and installs the recorder listener. startRecord then
 * prepares the recorder, and its onPrepared callback switches recordState to RECORDING so that
 * processFrame starts acting. stopRecord(true) lets the recorder's onStop post CHECK_MSG_WHAT to
 * the main-looper handler. handleMsg then polls the compare flags and either opens the playback
 * fragment or shows a failure dialog.
 */
package com.ss.android.bytedcert.labcv.smash.liveness;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.b.e;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.activities.VideoUploadView;
import com.ss.android.bytedcert.b.NetResultCallbacks;
import com.ss.android.bytedcert.cvlibrary.FaceLiveness;
import com.ss.android.bytedcert.e.ConfirmDialog2;
import com.ss.android.bytedcert.labcv.smash.display.DisplayConfig;
import com.ss.android.bytedcert.labcv.smash.recorder.CameraRecorder;
import com.ss.android.bytedcert.labcv.smash.recorder.RecorderInterface;
import com.ss.android.bytedcert.manager.CertConfigManager;
import com.ss.android.bytedcert.model.LivenessParam;
import com.ss.android.bytedcert.net.BytedCertResponse;
import com.ss.android.bytedcert.net.NetClient;
import com.ss.android.bytedcert.utils.FileNameUtils;
import com.ss.android.bytedcert.utils.FileUtils2;
import com.ss.android.cert.manager.concurrent.TaskRunnable;
import com.ss.android.cert.manager.config.ErrorCodes;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * handleMsg runs on the main looper because the WeakHandler is built on Looper.getMainLooper()
 * with this class as its callback.
 */
public class VideoRecordTask extends LivenessTaskBase implements WeakHandler.IHandler {
    static final String TAG = "VideoRecord";
    final String modelDir = "res/action_liveness/";
    static final String TASK_TAG = "VideoRecordTask";
    /**
     * Static, so every instance shares one value; getExtraData returns it unchanged.
     */
    public static String sharedPath;
    /**
     * Zero means no native handle exists, either before initialize or after release; reset,
     * release and setParam return -1 in that case.
     */
    private volatile long handle;
    private FaceLiveness faceLiveness;
    private Context context;
    /**
     * processFrame drops every frame unless this equals StateCodes.RECORDING, which only the
     * recorder's onPrepared callback sets.
     */
    private volatile int recordState;
    private RecorderInterface recorder;
    private String recordFilePath;
    private String licenseKey = "";

    /**
     * When false, frames are still encoded into the video, but face-quality checks and compare
     * requests are skipped.
     */
    private volatile boolean detectionEnabled;

    private String[] promptInfos;
    /**
     * Holds the last tip shown so the same prompt is not pushed to the view on every frame.
     */
    private volatile String lastPrompt = "";
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Counts the one-second waits for the video file to appear; switchToPlayFragment gives up
     * after three.
     */
    private int retryCount = 0;
    private final int CHECK_MSG_WHAT = 11112;
    /**
     * Wall-clock time of the first frame seen with detection enabled, or 0 until then; all stage
     * windows are measured from it.
     */
    private long startTime = 0;
    private CertConfigManager faceManager;

    private volatile boolean secondStageDone;
    private volatile boolean firstStageDone;

    private volatile boolean firstCompareResult;
    /**
     * A Boolean rather than a boolean, so that null can mean the second compare has not answered
     * yet; handleMsg keeps polling every 500 ms while it is null.
     */
    private volatile Boolean secondCompareResult;
    /**
     * onStop posts the result check only when the stop came from stopRecord(true).
     */
    private boolean stopRequested;

    @Override
    public void handleMsg(Message msg) {
        // With image frames enabled, playback opens at once. Otherwise, if the second stage was
        // never reached, a failure dialog is shown. If it was reached, the handler polls until the
        // second result arrives and switches only when both results are true.
        if (msg.what == CHECK_MSG_WHAT) {
            Logger.e(TASK_TAG, "facecompare result " + firstCompareResult + " second " + secondCompareResult);
            if (CertConfigManager.getImageFrame().isEnabled()) {
                handler.removeMessages(CHECK_MSG_WHAT);
                switchToPlayFragment();
            } else {
                if (!secondStageDone) {
                    showFailureDialog(false);
                } else {
                    if (null == secondCompareResult) {
                        handler.sendEmptyMessageDelayed(CHECK_MSG_WHAT, 500);
                    } else if (firstCompareResult && secondCompareResult) {
                        handler.removeMessages(CHECK_MSG_WHAT);
                        switchToPlayFragment();
                    }
                }
            }
        }
    }

    @Override
    public int initialize(Context context, Bundle bundle) {
        if (context == null) {
            return -1;
        }

        faceManager = CertConfigManager.getInstance();
        this.context = context;
        promptInfos = context.getResources().getStringArray(R.array.byted_liveness_prompt_info);
        faceLiveness = new FaceLiveness();
        handle = faceLiveness.native_FL_CreateHandler();
        if (handle == 0) {
            Logger.d(TASK_TAG, "Create handle err: " + handle);
            return 1;
        }
        String modelPath = modelDir + FaceLiveness.native_FL_GetModelName();
        // The model is copied out of the assets so that SetModle receives a real file path.
        FileUtils2.copyAssetToFiles(context, modelPath);
        String path = FileUtils2.getFilePath(context, modelPath);
        int ret = faceLiveness.native_FL_SetModle(handle, path);

        if (ret != 0) {
            Logger.e(TASK_TAG, " err SetModle in FaceLiveness, code: " + ret);
            if (ret == -5) {
                // drop the model file on error -5
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
            return ret;
        }

        recorder = new CameraRecorder();

        startTime = 0;
        stopRequested = false;
        // The listener must be installed before startRecord, because onPrepared is the only place
        // recordState becomes RECORDING.
        recorder.setRecordListener(new RecorderInterface.RecordListener() {
            @Override
            public void onPrepared() {
                Logger.e("RecordState", "onPrepared recordState = RECORD_STATE.RECORDING;");
                recordState = StateCodes.RECORDING;
            }

            @Override
            public void onStop() {
                if (stopRequested) {
                    Logger.e("RecordState", "onStop listener");
                    handler.sendEmptyMessage(CHECK_MSG_WHAT);
                }
            }
        });
        return 0;
    }

    private void switchToPlayFragment() {
        Logger.e(TASK_TAG, "facecompare change to PlayFragment ");
        // When the file is missing, the method checks up to four times: the first call plus three
        // retries one second apart, with retryCount going 1, 2, 3. On the fourth miss it resets
        // the counter and shows the failure dialog.
        if (FileUtils2.fileExists(recordFilePath)) {
            retryCount = 0;
            ((VideoUploadView)context).pausePreview();
            ((VideoUploadView)context).switchFragment("fragment_play", 0);
        } else {
            if (retryCount >= 3) {
                retryCount = 0;
                showFailureDialog(false);
                return;
            }
            //文件还没有保存完，在retry一次
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryCount++;
                    switchToPlayFragment();
                }
            }, 1000);
        }
    }

    @Override
    public int release() {
        Logger.e(TASK_TAG, "release ");
        // stopRecord(false) also calls reset, so Java-side state is cleared even when the handle
        // is already 0.
        stopRecord(false);
        if (handle == 0) {
            return -1;
        }
        int result = faceLiveness.native_FL_ReleaseHandle(handle, DisplayConfig.displayMode, licenseKey);
        // Zeroing the handle makes later reset, release and setParam calls return -1 instead of
        // reaching the native side.
        handle = 0;
        return result;
    }

    @Override
    public int reset() {
        // The Java-side fields are cleared before the handle check, so they are reset even when no
        // native handle exists.
        startTime = 0;
        retryCount = 0;
        stopRequested = false;
        detectionEnabled = false;
        firstStageDone = false;
        secondStageDone = false;
        handler.removeMessages(CHECK_MSG_WHAT);
        firstCompareResult = false;
        secondCompareResult = null;
        if (handle == 0) {
            return -1;
        }
        int result = faceLiveness.native_FL_ResetHandle(handle, DisplayConfig.displayMode, licenseKey);
        return result;
    }

    @Override
    public int setParam(LivenessParam param) {
        if (handle == 0) {
            return -1;
        }

        // Adds 10 seconds to the configured timeout; for example, a 15000 ms setting passes 25000
        // to the native side.
        int timeout = CertConfigManager.getImageFrame().getTimeoutMillis() + 10000;
        int result = faceLiveness.native_FL_SetParamFromBytes(handle, 1, 1, timeout, 0, 0, 0);
        if (result != 0) {
            return result;
        }

        return 0;
    }

    @Override
    public int processFrame(final byte[] data, int width, byte[] land, final int type, final int flag) {
        // Returns -1 only when not recording; every other path returns 0.
        if (recordState != StateCodes.RECORDING) {
            return -1;
        }

        e.submitRunnable(new Runnable() {
            @Override
            public void run() {
                recorder.encodeFrame(data, data.length, System.nanoTime() / 1000);
            }
        });

        if (!detectionEnabled) {
            return 0;
        }

        long nowMillis = System.currentTimeMillis();
        if (startTime == 0) {
            startTime = nowMillis;
        }

        long duration = nowMillis - startTime;
        // First-stage deadline: if 5000 ms pass without prompt 107 inside the first window,
        // recording stops and the dialog asks the user to stay in the frame.
        if (duration > 5000 && !CertConfigManager.getImageFrame().isEnabled() && !firstStageDone) {
            // 超过5s未检测到
            showFailureDialog(false);
            return 0;
        }

        int buffSize = type * 4;
        int[] info = new int[2];

        // With quality state 0 the frame is only recorded, and no native check or compare happens.
        if (faceManager.getQualityState() == 0) {
            return 0;
        }

        faceLiveness.native_FL_doFaceQuality(handle, data, 0, type, flag, buffSize, width,
                info);

        int promptIndex = info[1];

        // Native prompt codes start at 101, so 101 maps to promptInfos[0] and 103 maps to
        // promptInfos[2].
        if (promptIndex >= 101) {
            String prompt = promptInfos[promptIndex - 101];
            if (!lastPrompt.equals(prompt)) {
                ((VideoUploadView)context).showTip(prompt);
                lastPrompt = prompt;
            }
        }

        // With image frames enabled, only tips are shown and no compare request is made.
        if (CertConfigManager.getImageFrame().isEnabled()) {
            return 0;
        }

        long duration2;
        final long repeatElapsed;
        if (duration > 5000) {
            // 第一次检测超过5秒
            long secondStageStart = CertConfigManager.getImageFrame().getTimeoutMillis() - 5000;
            duration2 = duration;
            if (duration2 < secondStageStart) {
                return 0;
            }
            repeatElapsed = duration;
        } else {
            duration2 = duration;
            repeatElapsed = duration;
        }

        // Within the first 5 seconds, once the first stage is done, further frames return early so
        // no duplicate first request is sent.
        if (duration <= 5000 && firstStageDone && duration2 < CertConfigManager.getImageFrame().getTimeoutMillis() - 5000) {
            return 0;
        }

        // A failed or still-pending first compare blocks every later request, including the second
        // stage.
        if (firstStageDone) {
            if (!firstCompareResult) {
                return 0;
            }
        }

        if (duration2 >= CertConfigManager.getImageFrame().getTimeoutMillis() - 5000 && secondStageDone) {
            return 0;
        }

        // Prompt 107 triggers a compare. The stage flags are set before the request goes out, so
        // later frames in the same window stop at the early returns above.
        if (promptIndex == 107) {
            if (duration <= 5000) {
                firstStageDone = true;
            }
            if (firstCompareResult && duration2 >= CertConfigManager.getImageFrame().getTimeoutMillis() - 5000) {
                secondStageDone = true;
            }

            // The native verify data is stored in the shared image frame's title field.
            CertConfigManager.getImageFrame().title = faceLiveness.native_FL_GetFaceVerifySdkData(handle,
                    data, type, flag, CertConfigManager.getImageFrame().previewData,
                    CertConfigManager.getImageFrame().previewWidth, CertConfigManager.getImageFrame().previewHeight);

            HashMap<String, String> params = new HashMap<>();
            params.put("liveness_type", "server_face_comp");
            params.put("ref_source", "passive");

            // repeat_times is 1 for a first-window request and 2 for a second-window request.
            if (duration <= 5000) {
                params.put("repeat_times", "1");
            } else {
                if (repeatElapsed >= CertConfigManager.getImageFrame().getTimeoutMillis() - 5000) {
                    params.put("repeat_times", "2");
                }
            }

            // repeatElapsed is the frame's elapsed time, not the response time, so the window a
            // result counts for is fixed when the request is sent. A response that reports no
            // success shows the dialog variant telling the user to do the check themselves.
            NetClient.requestFaceCompare(new NetResultCallbacks.ErrorCallback() {
                @Override
                public void onError(BytedCertResponse response) {
                    if (response.success) {
                        if (repeatElapsed <= 5000) {
                            firstCompareResult = true;
                        }
                        if (firstCompareResult && repeatElapsed >= CertConfigManager.getImageFrame().getTimeoutMillis() - 5000) {
                            secondCompareResult = true;
                        }
                    } else {
                        showFailureDialog(true);
                    }
                }
            }, params);
        }
        return 0;
    }

    /**
     * stopRecord(false) resets all stage state, so Restart begins from a clean state through
     * resetRecording. Exit finishes the upload with code -1009 and the message that was shown.
     */
    private void showFailureDialog(boolean timeout) {
        stopRecord(false);
        if (context != null) {
            ((VideoUploadView)context).pausePreview();
            final String message = timeout ? context.getString(R.string.byted_dialog_cofirm_operated_by_yourself) : context.getString(R.string.byted_dialog_cofirm_operated_in_rect);
            ((VideoUploadView)context).showConfirmDialog(message, context.getString(R.string.byted_exit_veri),
                    context.getString(R.string.byted_restart_record), new ConfirmDialog2.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            ((VideoUploadView)context).resetRecording();
                        }

                        @Override
                        public void onCancel() {
                            Pair<Integer, String> errorPair = new Pair<>(-1009, message);
                            ((VideoUploadView)context).finishUpload(new BytedCertResponse(errorPair));
                        }
                    }
            );
        }
    }

    @Override
    public int prepareLogDump(Map<String, String> result) {
        return 0;
    }

    @Override
    public int collectResults(int[] output, float[] floatOutput) {
        return 0;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public boolean isTrackingRequired() {
        return false;
    }

    /**
     * Codes 2 and 3 get their own titles; every other code falls back to the generic video-failure
     * title.
     */
    @Override
    public String getOptionValue(int code) {
        switch (code) {
            // detection timed out
            case 2:
                return context.getString(R.string.byted_detect_over_time_title);
            // upload failed
            case 3:
                return context.getString(R.string.byted_detect_upload_fail_title);
            default:
                return context.getString(R.string.byted_detect_video_fail_title);
        }
    }

    @Override
    public String getOptionName(int code) {
        // Codes 2 and 3 are checked first; the default branch then matches the liveness-fail and
        // verify-fail error codes before falling back to the generic title.
        switch (code) {
            // detection timed out
            case 2:
                return context.getString(R.string.byted_detect_over_time_msg);
            // upload failed
            case 3:
                return context.getString(R.string.byted_detect_upload_fail_msg);
            default:
                if (code == ErrorCodes.VIDEO_LIVENESS_FAIL.first.intValue()) {
                    return context.getString(R.string.byted_detect_video_liveness_fail_msg);
                }
                if (code == ErrorCodes.FACE_VERIFY_FAIL.first.intValue()) {
                    return context.getString(R.string.byted_detect_verify_fail_msg);
                }
                return context.getString(R.string.byted_detect_video_fail_title);
        }
    }

    @Override
    public String getExtraData() {
        return sharedPath;
    }

    public void startRecord(final int width, final int height) {
        // Starts only when the recorder is idle or absent; otherwise it retries every 500 ms until
        // the recorder becomes idle.
        if ((recorder != null && recorder.isIdle()) || (recorder == null)) {
            recordState = StepCodes.STARTING;
            Logger.e("RecordState", "startRecord recordState = RECORD_STATE.STARTING;");
            String timeStr = FileNameUtils.getTimeString();
            // The file name is a time string plus "_src.mp4", and the path is also stored in the
            // image frame's tipText for later use.
            recordFilePath = FileUtils2.getFilePath(context, timeStr + "_src.mp4");
            CertConfigManager.getImageFrame().tipText = recordFilePath;
            Logger.d(TASK_TAG, "start record " + recordFilePath);
            if (recorder != null) {
                recorder.prepare(context, width, height, recordFilePath, 30);
                recorder.startRecording();
            }
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRecord(width, height);
                }
            }, 500);
        }
    }

    public void stopRecord(boolean postMessage) {
        Logger.e(TASK_TAG, "stopRecord ");
        Logger.e("RecordState", "stopRecord  recordState = RECORD_STATE.STOPING;");
        if (!postMessage) {
            // reset clears stopRequested, so the assignment below must come after it to keep the
            // caller's choice.
            reset();
        }
        recordState = StateCodes.STOPPING;
        // With postMessage false no result check follows the stop; with true, onStop posts
        // CHECK_MSG_WHAT to handleMsg.
        stopRequested = postMessage;
        if (recorder != null) {
            recorder.stopRecording();
        }
    }

    public void setDetectionEnabled(boolean detectionEnabled) {
        this.detectionEnabled = detectionEnabled;
    }

    private void deleteRecordFile() {
        // The file at the path stored in tipText is deleted inside a TaskRunnable, and nothing is
        // deleted when that path is empty.
        new TaskRunnable(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(CertConfigManager.getImageFrame().tipText)) {
                    FileUtils2.deleteFile(CertConfigManager.getImageFrame().tipText);
                }
            }
        }).execute();
    }

    /**
     * Private step values; startRecord writes STARTING into recordState, and RECORDING and
     * STOPPING have the same values as in StateCodes.
     */
    private interface StepCodes {
        /**
         * idle
         */
        int IDLE = 0;
        /**
         * start
         */
        int STARTING = 1;
        /**
         * recording mode
         */
        int RECORDING = 2;
        /**
         * stop
         */
        int STOPPING = 3;
    }

    public interface StateCodes {
        /**
         * recording
         */
        int RECORDING = 2;
        /**
         * stopping
         */
        int STOPPING = 3;
        /**
         * stopped
         */
        int STOPPED = 4;
    }
}
