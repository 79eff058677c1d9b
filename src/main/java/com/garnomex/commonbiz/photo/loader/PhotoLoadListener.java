/*
 * Callback contract that receives a list of photos once they have loaded.
 */
package com.garnomex.commonbiz.photo.loader;

import com.garnomex.commonbiz.model.publish.PhotoModel;

import java.util.List;

/**
 * @description: Photo加载回调接口
 */
public interface PhotoLoadListener {

    void onPhotoLoaded(List<PhotoModel> photos);
}
