/*
 * Single-method listener that receives a loaded list of PhotoModel entries.
 */
package com.garnomex.biz.publish.callback;

import com.garnomex.commonbiz.model.publish.PhotoModel;

import java.util.List;

public interface PhotoLoadCallback {
    void onPhotoLoaded(List<PhotoModel> photoModels);
}
