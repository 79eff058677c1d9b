package com.calvito.bcywebview.base.upload;

/**
 * The request callback an older settings screen keeps beside its requests; its callers call no member of it.
 */
public interface UploadHelper {
}
