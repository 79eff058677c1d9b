package com.bytedance.awemeopen.servicesapi.image;

import android.app.Activity;
import android.content.Context;
import java.util.List;

/**
 * Loads images into views; the host or a plug registers it with BdpManager.
 */
public interface AoImageService extends com.bytedance.bdp.bdpbase.service.BdpService {
    void initialize(Context context);

    void display(Context context, ImageRequest request);

    void prefetch(Context context, ImageRequest request);

    boolean openPreview(Activity context, String title, List<String> images, int index);
}
