/*
 * Contract for views carrying primary and secondary impression bindings plus pause, resume,
 * refresh, compute and debug-logging controls.
 */
package com.bytedance.article.common.impression;

public interface ImpressionView {

    void bindImpression(Impression impression);

    void bindSecondaryImpression(Impression impression);

    void resumeImpression();

    void pauseImpression();

    void onDataRefreshed();

    boolean isAttached();

    void computeImpression();

    void setDebugLogger(DebugLogger debugLogger);
}
