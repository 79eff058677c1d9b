/*
 * Gathers image-load options through chained calls and turns them into one ImageRequest. A
 * constructor picks the source: a URL, a list of URLs, a file, an int key or a Uri. Each setter
 * stores one option and returns the builder. build() then copies every field into a new
 * ImageRequest, with no checks and no loading done here. The ImageLoadListener is reached through
 * an ImageCallback that build() creates.
 */
package com.bytedance.awemeopen.infra.base.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.awemeopen.servicesapi.image.ImageCallback;
import com.bytedance.awemeopen.servicesapi.image.ImageProcessor;
import com.bytedance.awemeopen.servicesapi.image.ImageRequest;
import com.bytedance.awemeopen.servicesapi.image.ImageRequestListener;

import java.io.File;
import java.util.List;

public class ImageRequestBuilder2 {

  // source
  private String sourceUrl;
  /**
   * Only the field set by the chosen constructor holds a value; the others stay null or 0, and
   * build() copies all of them anyway.
   */
  private File sourceFile;
  private int cacheKey;
  private Uri sourceUri;
  private List<String> sourceUrls;

  // target
  private View targetView;
  /**
   * Read by the ImageCallback from build() each time a result arrives, not copied when the request
   * is built.
   */
  private ImageLoadListener callback;

  // placeholder (optional)
  private Drawable placeholder;
  private int placeholderResId;

  // error image (optional)
  private int errorResId;

  // scale type (optional)
  private ImageView.ScaleType scaleType;

  // resize
  private int width = -1;
  /**
   * Both stay -1 until setSize is called, and build() passes them on unchanged.
   */
  private int height = -1;

  // config
  private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
  private int radius;
  private boolean autoRotate;
  private int borderWidth;

  // other
  private int fadeDuration;
  private int retryCount;
  private int priority;

  private boolean diskCacheEnabled = true;

  private boolean progressive = true;

  private ImageProcessor processor;
  private ImageRequestListener loadListener;

  // never assigned here, passed through to the request as is
  private List<Uri> uris;

  public ImageRequestBuilder2(String url) {
    sourceUrl = url;
  }

  public ImageRequestBuilder2(List<String> url) {
    sourceUrls = url;
  }

  public ImageRequestBuilder2(File file) {
    sourceFile = file;
  }

  public ImageRequestBuilder2(int id) {
    cacheKey = id;
  }

  public ImageRequestBuilder2(Uri uri) {
    sourceUri = uri;
  }

  public ImageRequestBuilder2 setTargetView(View view) {
    targetView = view;
    return this;
  }

  public ImageRequestBuilder2 setCallback(ImageLoadListener listener) {
    callback = listener;
    return this;
  }

  /**
   * Clears any Drawable, so the last placeholder setter called wins; setPlaceholder(d) then
   * setPlaceholderResId(5) leaves placeholder null and placeholderResId 5.
   */
  public ImageRequestBuilder2 setPlaceholderResId(int resId) {
    placeholder = null;
    placeholderResId = resId;
    return this;
  }

  /**
   * Resets the resource id to 0 so that only one placeholder form is kept.
   */
  public ImageRequestBuilder2 setPlaceholder(Drawable drawable) {
    placeholderResId = 0;
    placeholder = drawable;
    return this;
  }

  public ImageRequestBuilder2 setErrorResId(int resId) {
    errorResId = resId;
    return this;
  }

  public ImageRequestBuilder2 setScaleType(ImageView.ScaleType scaleType) {
    this.scaleType = scaleType;
    return this;
  }

  public ImageRequestBuilder2 centerCrop() {
    this.scaleType = ImageView.ScaleType.CENTER_CROP;
    return this;
  }

  public ImageRequestBuilder2 centerInside() {
    this.scaleType = ImageView.ScaleType.CENTER_INSIDE;
    return this;
  }

  public ImageRequestBuilder2 fitXY() {
    this.scaleType = ImageView.ScaleType.FIT_XY;
    return this;
  }

  public ImageRequestBuilder2 fitCenter() {
    this.scaleType = ImageView.ScaleType.FIT_CENTER;
    return this;
  }

  /**
   * Values are not checked, so zero or negative sizes reach the request as given.
   */
  public ImageRequestBuilder2 setSize(int width, int height) {
    this.width = width;
    this.height = height;
    return this;
  }

  public ImageRequestBuilder2 setBitmapConfig(Bitmap.Config config) {
    bitmapConfig = config;
    return this;
  }

  public ImageRequestBuilder2 setRadius(int radius) {
    this.radius = radius;
    return this;
  }

  public ImageRequestBuilder2 setAutoRotate(boolean autoRotate) {
    this.autoRotate = autoRotate;
    return this;
  }

  public ImageRequestBuilder2 setBorderWidth(int width) {
    borderWidth = width;
    return this;
  }

  public ImageRequestBuilder2 setFadeDuration(int duration) {
    fadeDuration = duration;
    return this;
  }

  public ImageRequestBuilder2 setRetryCount(int retryCount) {
    this.retryCount = retryCount;
    return this;
  }

  public ImageRequestBuilder2 setPriority(int priority) {
    this.priority = priority;
    return this;
  }

  public ImageRequestBuilder2 setDiskCacheEnabled(boolean enable) {
    this.diskCacheEnabled = enable;
    return this;
  }

  public ImageRequestBuilder2 setProcessor(ImageProcessor processor) {
    this.processor = processor;
    return this;
  }

  /**
   * Overloads setCallback(ImageLoadListener) by parameter type and fills a separate field, so both
   * listeners can be set; a bare null argument needs a cast to pick one.
   */
  public ImageRequestBuilder2 setCallback(ImageRequestListener listener) {
    this.loadListener = listener;
    return this;
  }

  public ImageRequestBuilder2 setProgressive(boolean progressive) {
    this.progressive = progressive;
    return this;
  }

  /**
   * Each call makes a new ImageRequest, and lists and other objects are assigned by reference, so
   * later changes to them show in every request built.
   */
  public ImageRequest build() {
    ImageRequest request = new ImageRequest();
    request.url = sourceUrl;
    request.file = sourceFile;
    request.cacheKey = cacheKey;
    request.uri = sourceUri;
    request.urls = sourceUrls;
    request.uris = uris;

    request.targetView = targetView;
    // forwards results to the listener set via setCallback(ImageLoadListener), if any
    request.callback = new ImageCallback() {
      @Override
      public void onSuccess() {
        // Checked at call time, so setting the listener after build() still changes where this
        // request reports, and null makes results go nowhere.
        if (callback != null) {
          callback.onSuccess();
        }
      }

      @Override
      public void onFailure(Exception exception) {
        if (callback != null) {
          callback.onFailure(exception);
        }
      }
    };

    request.placeholder = placeholder;
    request.placeholderResId = placeholderResId;
    request.errorResId = errorResId;
    request.scaleType = scaleType;

    request.width = width;
    request.height = height;
    request.bitmapConfig = bitmapConfig;
    request.radius = radius;
    request.autoRotate = autoRotate;
    request.borderWidth = borderWidth;
    request.fadeDuration = fadeDuration;
    request.retryCount = retryCount;
    request.priority = priority;
    request.diskCacheEnabled = diskCacheEnabled;
    request.loadListener = loadListener;
    request.processor = processor;
    request.progressive = progressive;
    return request;
  }
}
