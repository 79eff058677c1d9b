package com.bytedance.article.common.impression;

/**
 * Told on each impression of a view; the flag says whether it is the first one.
 */
public interface OnImpressionListener {

    void onImpression(boolean isFirstImpression);
}
