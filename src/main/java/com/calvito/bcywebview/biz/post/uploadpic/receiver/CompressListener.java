package com.calvito.bcywebview.biz.post.uploadpic.receiver;

/**
 * The compression broadcasts in the form the older pick publish screen takes them: a finish with
 * its size figure, a failure with its code (-1, the try count UploadService reports for a failed
 * compression) and size figure.
 */
public interface CompressListener extends CompressStateListener {
    void onCompressFinish(long imageSize);

    void onCompressFail(int code, long imageSize);

    @Override
    default void onCompressFinish(int tryTime, long duration) {
        onCompressFinish(duration);
    }

    @Override
    default void onCompressFail(long duration) {
        onCompressFail(-1, duration);
    }
}
