package com.ss.android.bytedcert.e;

/**
 * 通用加载中状态
 */
public interface LoadingController {

    /**
     * LoadingDialogHelper makes this and dismiss no-ops once its activity is gone.
     */
    void show();

    void dismiss();

}
