package com.calvito.bcywebview.biz.post.upload;

import com.garnomex.commonbiz.model.Multi;

import java.util.List;

/** The end of an older post screen's picture upload: every picture's result, or no upload at all. */
public interface UploadListener {
    void onUploadSuccess(List<Multi> multis);

    void onUploadFailure();
}
