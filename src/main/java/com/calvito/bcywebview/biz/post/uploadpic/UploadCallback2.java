/*
 * Receives the outcome of an ImageUploader run: per-file Multi results, or a failure.
 */
package com.calvito.bcywebview.biz.post.uploadpic;

import com.garnomex.commonbiz.model.Multi;

import java.util.List;

public interface UploadCallback2 {
	void onUploadSuccess(List<Multi> multis);
	void onUploadFailed();
}
