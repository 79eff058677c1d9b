package com.calvito.bcywebview.biz.post.uploadpic.receiver;

public interface CompressStateListener {

    /**
     * These must match the actions UploadService broadcasts, because the receiver compares them
     * with equals.
     */
    String ACTION_COMPRESS_START = "com.calvito.bcywebview.compressstart";
    String ACTION_COMPRESS_FINISH = "com.calvito.bcywebview.compressfinish";
    String ACTION_COMPRESS_FAIL = "com.calvito.bcywebview.compressfail";

    /**
     * 开始压缩
     */
    void onCompressStart();

    /**
     * 压缩成功
     *
     * @param tryTime  压缩尝试次数，1 则是正常压缩，2 则是首次失败后重试成功
     * @param duration 压缩时间
     */
    void onCompressFinish(int tryTime, long duration);

    /**
     * 压缩失败
     *
     * @param duration 压缩时间
     */
    void onCompressFail(long duration);
}
