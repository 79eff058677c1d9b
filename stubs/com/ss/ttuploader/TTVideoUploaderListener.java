package com.ss.ttuploader;

/**
 * Stand-in for the vendor uploader SDK's video listener (not served by any registry). onNotify
 * types: 1 progress (info = percent), 0 done, 2 failed.
 */
public interface TTVideoUploaderListener {
    void onNotify(int type, long info, TTVideoInfo videoInfo);

    void onLog(int level, int errorCode, String message);

    String getStringFromExtern(int type);

    void onUploadVideoStage(int stage, long info);

    int videoUploadCheckNetState(int index, int info);
}
