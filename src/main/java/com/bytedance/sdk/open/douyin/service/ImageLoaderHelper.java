/*
 * Forwards an image load to whatever OpenImageService is registered with OpenServiceManager; when
 * none is registered the call returns at once, so the image is never loaded and the caller gets no
 * error.
 */
package com.bytedance.sdk.open.douyin.service;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;

/**
 * 用于加载网络图片
 *  需要 OpenImageService
 */
public class ImageLoaderHelper {

    public static void loadImage(Context context, LoadImageOptions loadImageOptions) {
        OpenImageService service = OpenServiceManager.getInst().getService(OpenImageService.class);
        if (service == null) {
            return;
        }
        service.loadImage(context, loadImageOptions);
    }
}
