package com.bytedance.bytewebview.template;

/**
 * Where a template web view stands between creation and reuse.
 */
public enum WebViewState {
    IDLE,
    CREATING,
    CREATED,
    LOADING,
    LOADED,
    USING,
    RESETTED,
    FROME_NEW
}
