/*
 * Single-method listener that receives a loaded list of AlbumModel entries.
 */
package com.garnomex.biz.publish.callback;

import com.garnomex.commonbiz.model.publish.AlbumModel;

import java.util.List;

public interface AlbumLoadCallback {
    void onAlbumsLoaded(List<AlbumModel> albumModels);
}
