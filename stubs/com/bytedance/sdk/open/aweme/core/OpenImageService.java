// Stand-in for the Douyin open SDK (not served by any registry): the image loader the host registers.
package com.bytedance.sdk.open.aweme.core;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;

public interface OpenImageService {
    void loadImage(Context context, LoadImageOptions options);
}
