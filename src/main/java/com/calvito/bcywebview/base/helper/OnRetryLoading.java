package com.calvito.bcywebview.base.helper;

/**
 * The older screens' retry callback of {@link LoadingHelper}: a tap on the failed view fires it.
 */
public interface OnRetryLoading extends LoadingHelper.RetryListener {
    void fire();

    @Override
    default void onRetry(int type) {
        fire();
    }
}
