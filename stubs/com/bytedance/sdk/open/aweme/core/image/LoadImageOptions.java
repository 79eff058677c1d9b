// Stand-in for the Douyin open SDK (not served by any registry): what to load into which image view, and how.
package com.bytedance.sdk.open.aweme.core.image;

import android.net.Uri;
import android.widget.ImageView;

public class LoadImageOptions {
    public final Uri uri;
    public ImageView targetView;
    public float bitmapAngle;
    public int targetWidth;
    public int targetHeight;
    public boolean centerInside;

    public LoadImageOptions(Uri uri) {
        this.uri = uri;
    }

    public LoadImageOptions into(ImageView view) {
        targetView = view;
        return this;
    }

    public LoadImageOptions centerInside() {
        centerInside = true;
        return this;
    }
}
