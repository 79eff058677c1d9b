package com.ss.android.bytedcert.activities;

import com.ss.android.bytedcert.e.ConfirmDialog2;
import com.ss.android.bytedcert.net.BytedCertResponse;

/**
 * Calls the record and play fragments make on their host activity.
 */
public interface VideoUploadView {
    /**
     * Tags for switchFragment; VideoUploadActivity ignores any other value.
     */
    String FRAGMENT_RECORD = "fragment_record";
    String FRAGMENT_PLAY = "fragment_play";

    /**
     * 展示加载框
     */
    void showLoading();

    /**
     * 隐藏加载框
     */
    void hideLoading();

    /**
     * 上传完成
     */
    void finishUpload(BytedCertResponse result);

    /**
     * 展示提示信息
     *
     * @param msg 提示信息
     */
    void showTip(String msg);

    /**
     * fragment切换
     */
    void switchFragment(String tag, int recordType);


    /**
     * VideoUploadActivity drops a request while a dialog is showing.
     */
    void showConfirmDialog(String msg, String cancel, String confirm, ConfirmDialog2.ConfirmListener listener);


    /**
     * interface for fragment
     */

    void resetRecording();

    /**
     * The read text has scrolled to its end: the recording is shown for review.
     */
    void onReadFinished();

    /**
     * Stops the camera preview while a dialog asks what to do next.
     */
    void pausePreview();

    // 视频重试计数加一
    void incrementVideoRetry();

    // 上传重试计数加一
    void incrementUploadRetry();

}
