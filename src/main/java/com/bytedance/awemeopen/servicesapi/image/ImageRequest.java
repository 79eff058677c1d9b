/*
 * A mutable bag of public fields describing one image load. The image service reads whichever
 * sources and display options the caller filled in.
 */
package com.bytedance.awemeopen.servicesapi.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

/**
 * One image load: where the image comes from, the view it goes into and how it is shown.
 */
public class ImageRequest {
    public String url;
    public File file;
    public int cacheKey;
    public Uri uri;
    public List<String> urls;
    public List<Uri> uris;
    public View targetView;
    public ImageCallback callback;
    public Drawable placeholder;
    public int placeholderResId;
    public int errorResId;
    public ImageView.ScaleType scaleType;
    /**
     * Width and height default to -1 while the other ints default to 0, so a service reading them
     * must handle -1.
     */
    public int width = -1;
    public int height = -1;
    public Bitmap.Config bitmapConfig;
    public int radius;
    public boolean autoRotate;
    public int borderWidth;
    public int fadeDuration;
    public int retryCount;
    public int priority;
    /**
     * Disk caching and progressive decoding are on unless a caller turns them off. Every other
     * boolean flag starts false.
     */
    public boolean diskCacheEnabled = true;
    public ImageRequestListener loadListener;
    public ImageProcessor processor;
    public boolean progressive = true;
}
