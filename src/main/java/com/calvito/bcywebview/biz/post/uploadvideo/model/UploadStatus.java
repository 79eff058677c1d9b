/*
 * Three upload states, success, in progress and failure, plus a hot-patch hook field.
 */
package com.calvito.bcywebview.biz.post.uploadvideo.model;

import com.meituan.robust.ChangeQuickRedirect;

public enum UploadStatus {
    SUCCESS,
    UPLOADING,
    FAIL;

    public static ChangeQuickRedirect changeQuickRedirect;
}
