/*
 * Callback contract that receives the list of albums once it has loaded.
 */
package com.garnomex.commonbiz.photo.loader;

import com.garnomex.commonbiz.model.publish.AlbumModel;

import java.util.List;

/**
 * @description: 相册加载回调接口
 */
public interface AlbumLoadListener {

    void onAlbumLoaded(List<AlbumModel> albums);
}
