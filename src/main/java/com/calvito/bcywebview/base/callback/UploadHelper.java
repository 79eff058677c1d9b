package com.calvito.bcywebview.base.callback;

/**
 * What an older screen keeps to hear of its uploads or requests; the screens that hold one call nothing on it.
 */
public interface UploadHelper {
}
