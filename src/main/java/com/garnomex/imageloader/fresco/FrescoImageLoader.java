/*
 * Implements the image loader on top of Fresco: init configures the shared pipeline, disk caches
 * and decoders, and the other methods build an ImageRequest and hand it to Fresco's static
 * pipeline. Display calls end in displayUri, which turns CommonImageOptions into request settings
 * and drawee hierarchy changes, then installs a controller on the view. Fetch-style calls
 * subscribe to a DataSource on the UI-thread immediate executor, report through listener
 * callbacks, and release pooled buffers once the callback returns. Only downloadImage records its
 * data source in pendingDownloads, which is what lets cancelDownload close it. Everything except
 * the constructor reaches Fresco singletons that init sets up.
 */
package com.garnomex.imageloader.fresco;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.garnomex.imageloader.CacheKeyProvider;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.ImageCallback;
import com.garnomex.imageloader.ImageLoaderConfigManager;
import com.garnomex.imageloader.ImageStreamListener;
import com.garnomex.imageloader.OverlayPostprocessor;
import com.garnomex.imageloader.R;
import com.garnomex.imageloader.XImageBitmapListener;
import com.garnomex.imageloader.XImageDownloadListener;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.App;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.io.IoUtils;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.ByteConstants;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.optimize.statistics.StatisticsRequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Its only per-instance state is pendingDownloads; every other operation goes through the
 * process-wide Fresco singletons.
 */
public class FrescoImageLoader extends XImageLoader {

    private static final String LOG_TAG = "fresco";

    /**
     * Byte limits applied to both disk caches in init: 300 MB normally, 60 MB when the device
     * reports low disk space, 20 MB when very low. ByteConstants.MB is 1048576, so 300 MB is
     * 314572800 bytes, which fits in an int.
     */
    private static final int DISK_CACHE_MAX_SIZE = 300 * ByteConstants.MB;
    private static final int DISK_CACHE_LOW_LIMIT = 60 * ByteConstants.MB;
    private static final int DISK_CACHE_VERY_LOW_LIMIT = 20 * ByteConstants.MB;

    /**
     * Subdirectory created under the directory returned by getDiskCacheDir; both disk cache
     * configs use this name.
     */
    private static final String DISK_CACHE_DIR_NAME = "ImagePipeLine";

    /**
     * Weak references keyed by url, read only by cancelDownload. A second download of the same url
     * replaces the earlier entry. Entries are removed in cancelDownload or when their download ends.
     */
    private Map<String, WeakReference<DataSource<CloseableReference<PooledByteBuffer>>>> pendingDownloads;

    /**
     * Removes the entry only when it still points at this exact data source. A finished earlier
     * download of a url therefore cannot drop the entry of a newer download of the same url that
     * replaced it. A cleared weak reference also fails the identity check, so its entry stays.
     */
    private void removePendingDownload(String url, DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        WeakReference<DataSource<CloseableReference<PooledByteBuffer>>> ref = pendingDownloads.get(url);
        if (ref != null && ref.get() == dataSource) {
            pendingDownloads.remove(url);
        }
    }

    /**
     * 通过 XImageLoader.getInstance 方法来构造
     */
    public static XImageLoader instanceUnavailable() {
        // Always throws, so no value is ever returned.
        throw new IllegalStateException("please use XImageLoader#getInstance instead!");
    }

    public FrescoImageLoader() {
        // The map belongs to this instance, so cancelDownload only sees downloads that were
        // started through the same loader.
        pendingDownloads = new HashMap<>();
    }

    private static String buildResUri(String packageName, int resId) {
        return "res://" + packageName + "/" + resId;
    }

    @Override
    public void displayImage(int resId, ImageView imageView) {
        if (!(imageView instanceof SimpleDraweeView)) {
            imageView.setImageResource(resId);
            return;
        }
        displayImage(buildResUri(imageView.getContext().getPackageName(), resId), imageView);
    }

    @Override
    public void displayImage(int resId, ImageView imageView, CommonImageOptions options) {
        // Non-drawee views get the raw resource, and the options are ignored.
        if (!(imageView instanceof GenericDraweeView)) {
            imageView.setImageResource(resId);
            return;
        }
        displayImage(buildResUri(imageView.getContext().getPackageName(), resId), imageView, options);
    }

    @Override
    public void displayImage(String url, ImageView imageView) {
        if (!(imageView instanceof GenericDraweeView)) {
            // For a non-drawee view this overload throws only on the local test channel; otherwise
            // it returns without touching the view. The four-argument overload throws in every
            // case.
            if (App.isLocalTestChannel()) {
                throw new IllegalAccessError("illegal ImageView: " + imageView);
            }
            return;
        }
        displayImage(url, imageView, null);
    }

    @Override
    public void displayImage(String url, ImageView imageView, CommonImageOptions options) {
        displayImage(url, imageView, options, null);
    }

    @Override
    public void displayImage(File file, GenericDraweeView imageView, CommonImageOptions options) {
        // A null file gives a null uri, and displayUri then returns without changing the view.
        Uri uri = file == null ? null : Uri.fromFile(file);
        if (options != null && options.getResizeOptions() != null) {
            // Aspect ratio is width over height, so 400 wide by 200 high gives 2.
            imageView.setAspectRatio((float) options.getResizeOptions().width / options.getResizeOptions().height);
        }
        displayUri(uri, imageView, options);
    }

    @Override
    public void displayImage(String url, ImageView imageView, CommonImageOptions options, ImageCallback imageCallback) {
        if (!(imageView instanceof GenericDraweeView)) {
            throw new IllegalAccessError("illegal ImageView: " + imageView);
        }

        // An empty or null url becomes a null uri, so the view keeps whatever it showed before.
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        displayUri(uri, (GenericDraweeView) imageView, options, imageCallback);
    }

    @Override
    public void getBitmap(String url, CommonImageOptions options, final XImageBitmapListener bitmapListener) {
        if (TextUtils.isEmpty(url)) {
            if (bitmapListener != null) {
                bitmapListener.onFailed();
            }
            return;
        }

        // The encoded bytes are fetched here and decoded below with BitmapFactory, so the RGB_565
        // bitmap config and the custom JPEG decoder set in init do not apply to this bitmap.
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));

        if (options != null && options.getResizeOptions() != null) {
            builder.setResizeOptions(options.getResizeOptions());
        }

        ImageRequest request = builder.build();

        ImagePipeline pipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<PooledByteBuffer>> dataSource = pipeline.fetchEncodedImage(request, null);

        // Callbacks run through the UI-thread immediate executor, so decoding happens on the main
        // thread.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // An intermediate result is reported to the listener as a failure; only a finished
                // result is decoded.
                if (!dataSource.isFinished()) {
                    if (bitmapListener != null) {
                        bitmapListener.onFailed();
                    }
                    return;
                }

                CloseableReference<PooledByteBuffer> closeableReference = dataSource.getResult();
                // When the finished result is null, neither listener method is called.
                if (closeableReference != null) {
                    PooledByteBufferInputStream pooledByteBufferInputStream = null;
                    try {
                        PooledByteBuffer result = closeableReference.get();
                        pooledByteBufferInputStream = new PooledByteBufferInputStream(result);
                        if (bitmapListener != null) {
                            // decodeStream returns null for bytes it cannot decode, and that
                            // reaches the listener as onSuccess(null) rather than onFailed.
                            bitmapListener.onSuccess(BitmapFactory.decodeStream(pooledByteBufferInputStream));
                        }
                    } catch (Exception e) {
                        if (bitmapListener != null) {
                            bitmapListener.onFailed();
                        }
                    } finally {
                        // Both are closed after the listener returns. The Bitmap handed over is
                        // its own decoded copy, so it stays usable after the pooled buffer is
                        // released.
                        IoUtils.closeQuietly(pooledByteBufferInputStream);
                        CloseableReference.closeSafely(closeableReference);
                    }
                }

            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (bitmapListener != null) {
                    bitmapListener.onFailed();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    @Override
    public void clearMemoryCache() {
        try {
            // Any exception from the pipeline call is swallowed, and System.gc is requested either
            // way.
            Fresco.getImagePipeline().clearMemoryCaches();
        } catch (Exception ignored) {
        }
        System.gc();
    }

    @Override
    public void setDefaultImage(int resId, ImageView imageView) {
        if (imageView instanceof GenericDraweeView) {
            final GenericDraweeView draweeView = ((GenericDraweeView) imageView);
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            // Placeholder scaling is fixed to CENTER_INSIDE here, whereas applyPlaceholder takes
            // the scale type from the options.
            hierarchy.setPlaceholderImage(resId, ScalingUtils.ScaleType.CENTER_INSIDE);
            draweeView.setHierarchy(hierarchy);
        } else {
            imageView.setImageResource(resId);
        }
    }

    @Override
    public void clearImage(GenericDraweeView imageView) {
        // A null controller detaches the current request from the view; the hierarchy itself is
        // not changed.
        imageView.setController(null);
    }

    /**
     * Returns without changes when options or hierarchy is null or when the loading resource id is
     * 0, so any earlier placeholder stays. A null scale type falls back to CENTER_INSIDE.
     */
    private void applyPlaceholder(CommonImageOptions options, GenericDraweeHierarchy hierarchy) {
        if (options == null || hierarchy == null) {
            return;
        }

        int placeholderRes = options.getImageOnLoadingResId();
        if (placeholderRes == 0) {
            return;
        }

        ScalingUtils.ScaleType scaleType = options.getPlaceHolderScaleType();
        // From Lollipop on, the drawable is resolved through ContextCompat against the application
        // context, and a null drawable leaves the hierarchy unchanged. Older versions pass the
        // resource id straight to the hierarchy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = ContextCompat.getDrawable(App.context(), placeholderRes);
            if (drawable == null) {
                return;
            }

            hierarchy.setPlaceholderImage(drawable, scaleType == null ? ScalingUtils.ScaleType.CENTER_INSIDE : scaleType);
        } else {
            hierarchy.setPlaceholderImage(placeholderRes, scaleType == null ? ScalingUtils.ScaleType.CENTER_INSIDE : scaleType);
        }
    }

    /**
     * Follows the same steps as applyPlaceholder, but uses the fail resource id and the failure
     * scale type and sets the failure image.
     */
    private void applyFailureImage(CommonImageOptions options, GenericDraweeHierarchy hierarchy) {
        if (options == null || hierarchy == null) {
            return;
        }

        int placeholderRes = options.getImageOnFailResId();
        if (placeholderRes == 0) {
            return;
        }

        ScalingUtils.ScaleType scaleType = options.getFailureScaleType();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = ContextCompat.getDrawable(App.context(), placeholderRes);
            if (drawable == null) {
                return;
            }

            hierarchy.setFailureImage(drawable, scaleType == null ? ScalingUtils.ScaleType.CENTER_INSIDE : scaleType);
        } else {
            hierarchy.setFailureImage(placeholderRes, scaleType == null ? ScalingUtils.ScaleType.CENTER_INSIDE : scaleType);
        }
    }

    /**
     * Convenience form that passes no callback.
     */
    private void displayUri(Uri uri, final GenericDraweeView imageView, CommonImageOptions options) {
        displayUri(uri, imageView, options, null);
    }

    private void displayUri(Uri uri,
                            final GenericDraweeView imageView,
                            CommonImageOptions options,
                            final ImageCallback callback) {
        // A null uri returns before any hierarchy or controller change, so the view's previous
        // image and settings remain.
        if (uri == null) {
            return;
        }
        if (Logger.debug()) {
            Logger.d(LOG_TAG, "display: " + imageView.getContext());
        }

        // Changes below modify the view's existing hierarchy in place. A setting left unset in
        // this call, such as fade duration or the retry image, keeps its value from an earlier
        // call.
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);

        if (options != null) {
            // Blur needs both iterations and radius above zero. That branch also swaps in a
            // JpegImageDecoder using ARGB_8888 for this request. Force-static is applied only when
            // no blur is set, so a blurred request never also forces a static image.
            if (options.getIterations() > 0 && options.getBlurRadius() > 0) {
                builder.setPostprocessor(new IterativeBoxBlurPostProcessor(options.getIterations(),
                        options.getBlurRadius()));
                builder.setImageDecodeOptions(new ImageDecodeOptionsBuilder().setCustomImageDecoder(new JpegImageDecoder(true, Bitmap.Config.ARGB_8888)).build());
            } else if (options.isForceStaticImage()) {
                builder.setImageDecodeOptions(new ImageDecodeOptionsBuilder().setForceStaticImage(true).build());
            }

            if (options.getResizeOptions() != null) {
                builder.setResizeOptions(options.getResizeOptions());
            }

            if (options.getRotationOptions() != null) {
                builder.setRotationOptions(options.getRotationOptions());
            }

            // The builder holds a single postprocessor, so a non-zero overlay resource replaces
            // the blur postprocessor set above. The ARGB_8888 decoder chosen with the blur stays
            // in place.
            int drawable = options.getDrawableResource();
            if (drawable != 0) {
                builder.setPostprocessor(new OverlayPostprocessor(drawable));
            }

            if (options.isRetryEnabled()) {
                hierarchy.setRetryImage(R.drawable.imageloader_image_view_placeholder);
            }

            // Zero is applied as a duration; a negative value leaves the hierarchy's current fade
            // duration.
            if (options.getFadeDuration() >= 0) {
                hierarchy.setFadeDuration(options.getFadeDuration());
            }

            if (options.getScaleType() != null) {
                hierarchy.setActualImageScaleType(options.getScaleType());
            }

            if (options.getCacheChoice() != null) {
                builder.setCacheChoice(options.getCacheChoice());
            }
        }
        applyPlaceholder(options, hierarchy);
        applyFailureImage(options, hierarchy);

        // Null options mean autoplay. For example, an animated image shown through the
        // two-argument displayImage starts playing once it is set.
        final boolean autoPlayAnimations = options == null || options.enableAutoPlayAnimations();

        // Passing the view's current controller lets the builder reuse it for the new request
        // instead of creating another.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController());

        // onFinalImageSet forwards to applyFinalImage. The override runs the superclass handling
        // first, then starts any animation, then notifies the callback, so the callback comes
        // last.
        controllerBuilder.setControllerListener(new FrescoResizeListener(imageView) {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                applyFinalImage(id, (ImageInfo) imageInfo, anim);
            }

            @Override
            public void applyFinalImage(String id, ImageInfo imageInfo, Animatable anim) {
                super.applyFinalImage(id, imageInfo, anim);
                if (autoPlayAnimations && anim != null) {
                    anim.start();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Superclass failure handling runs before the callback, which receives the
                // controller id and the cause.
                super.onFailure(id, throwable);
                if (callback != null) {
                    callback.onFailed(id, throwable);
                }
            }
        });

        if (options != null) {
            // Tap-to-retry on the controller and the retry image on the hierarchy are both driven
            // by isRetryEnabled.
            if (options.isRetryEnabled()) {
                controllerBuilder.setTapToRetryEnabled(true);
            }

            if (options.getCallerContext() != null) {
                controllerBuilder.setCallerContext(options.getCallerContext());
            }
        }

        // The full-resolution request is built before the builder's source changes below, so it
        // keeps the original uri.
        controllerBuilder.setImageRequest(builder.build());
        Uri lowResUri = ImageLoaderConfigManager.INSTANCE.rewriteUri(uri);
        if (lowResUri != null) {
            // The same builder is reused, so the low-res request carries every option set above
            // (resize, rotation, postprocessor, decode options, cache choice) and differs only in
            // its source. A null rewrite means no low-res request is set.
            builder.setSource(lowResUri);
            controllerBuilder.setLowResImageRequest(builder.build());
        }

        AbstractDraweeController controller = controllerBuilder.build();
        imageView.setController(controller);
    }

    @Override
    public void downloadImage(String url, File file, XImageDownloadListener downloadListener) {
        downloadImage(url, file, null, downloadListener);
    }

    @Override
    public void downloadImage(String url, final File file, CacheKeyProvider cacheKeyProvider, final XImageDownloadListener downloadListener) {
        // onStart fires before the url check, so an empty url produces onStart followed by
        // onFailed with an empty url string.
        if (downloadListener != null) {
            downloadListener.onStart();
            Logger.i(LOG_TAG, "Start to download image");
        }

        if (TextUtils.isEmpty(url)) {
            if (downloadListener != null) {
                downloadListener.onFailed("", new IllegalArgumentException("imageUrl is empty"));
                Logger.i(LOG_TAG, "Fail to downLoad image, imageUrl is empty");
            }
            return;
        }

        // Encoded bytes, not a decoded bitmap, are what end up in the file.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(false)
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The cache key provider goes in as the caller context, which is the same argument
        // getDiskCacheFile hands to the cache key factory.
        DataSource<CloseableReference<PooledByteBuffer>> dataSource = imagePipeline.fetchEncodedImage(imageRequest, cacheKeyProvider);

        // The entry is registered before subscribing. If the source has already finished,
        // subscribe can run the callback at once on the UI thread, and the removePendingDownload
        // call in that callback needs this entry to exist.
        pendingDownloads.put(url, new WeakReference<>(dataSource));

        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // Intermediate results are ignored; only the final one clears the entry and writes
                // the file.
                if (!dataSource.isFinished()) {
                    return;
                }
                removePendingDownload(url, dataSource);

                final CloseableReference<PooledByteBuffer> imageReference = dataSource.getResult();

                if (imageReference != null) {
                    PooledByteBufferInputStream inputStream = null;
                    try {
                        PooledByteBuffer pooledByteBuffer = imageReference.get();
                        inputStream = new PooledByteBufferInputStream(pooledByteBuffer);
                        // If the file already exists, nothing is written and onSuccess still
                        // reports that existing file.
                        writeStreamToFile(inputStream, file);
                        if (downloadListener != null) {
                            downloadListener.onSuccess(file);
                            Logger.i(LOG_TAG, "DownLoad image Succeed");
                        }
                    } catch (Exception e) {
                        if (downloadListener != null) {
                            downloadListener.onFailed(url, e);
                            Logger.i(LOG_TAG, "Fail to downLoad image because of exception, imageUrl: " + url + "\nException:" + e.toString());
                        }
                    } finally {
                        // The stream and the reference are released after the listener returns,
                        // whether the write succeeded or threw.
                        IoUtils.closeQuietly(inputStream);
                        CloseableReference.closeSafely(imageReference);
                    }
                } else {
                    if (downloadListener != null) {
                        downloadListener.onFailed(url, new Throwable("null result"));
                        Logger.i(LOG_TAG, "Fail to downLoad image, download result is null, imageUrl: " + url);
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // Failure also clears the entry, so a later cancelDownload for this url finds
                // nothing to close.
                removePendingDownload(url, dataSource);
                if (downloadListener != null) {
                    downloadListener.onFailed(url, dataSource.getFailureCause());
                }
            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                super.onProgressUpdate(dataSource);
                if (downloadListener != null && dataSource != null) {
                    // Progress is the data source's fraction between 0 and 1.
                    downloadListener.onProgress(dataSource.getProgress());
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    @Override
    public void downloadImageToGallery(final String url,
                                       final String title,
                                       final String description,
                                       final XImageDownloadListener downloadListener) {

        if (downloadListener != null) {
            downloadListener.onStart();
        }

        // An empty url is reported as a success with a null file, not as a failure.
        if (TextUtils.isEmpty(url)) {
            if (downloadListener != null) {
                downloadListener.onSuccess(null);
            }
            return;
        }

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build();

        // A decoded image is fetched, with the application context as caller context, because
        // insertImage takes a Bitmap.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, App.context());

        // BaseBitmapDataSubscriber passes a Bitmap only for static bitmap results and closes the
        // result after this callback. Other images, such as animated ones, arrive as null and are
        // reported as a failure below.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (downloadListener != null) {
                    downloadListener.onFailed(url, new Throwable("保存相册失败"));
                }
            }

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    if (downloadListener != null) {
                        downloadListener.onFailed(url, new Throwable("保存相册失败"));
                    }
                } else {
                    // insertImage returns the new entry's content uri string, or null when the
                    // insert fails. Success is reported with a null file because no file of this
                    // loader is produced.
                    String result = MediaStore.Images.Media.insertImage(App.context().getContentResolver(), bitmap, title, description);
                    if (result != null) {
                        if (downloadListener != null) {
                            downloadListener.onSuccess(null);
                        }
                    } else {
                        if (downloadListener != null) {
                            downloadListener.onFailed(url, new Throwable("保存相册失败"));
                        }
                    }
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    @Override
    public void getImageInputStream(String url, final ImageStreamListener streamListener) {
        getImageInputStream(url, null, streamListener);
    }

    @Override
    public void getImageInputStream(String url, CommonImageOptions options, final ImageStreamListener streamListener) {
        if (streamListener != null) {
            streamListener.onStart();
        }

        // After onStart, an empty url fails with a null cause.
        if (TextUtils.isEmpty(url)) {
            if (streamListener != null) {
                streamListener.onFailed(url, null);
            }
            return;
        }

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        // The caller context comes from the options here, and this fetch is not recorded in
        // pendingDownloads, so cancelDownload cannot stop it.
        DataSource<CloseableReference<PooledByteBuffer>> dataSource = imagePipeline.fetchEncodedImage(imageRequest, options != null && options.getCallerContext() != null ? options.getCallerContext() : null);

        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // An intermediate result is reported as a failure with a null cause.
                if (!dataSource.isFinished()) {
                    if (streamListener != null) {
                        streamListener.onFailed(url, null);
                    }
                    return;
                }

                final CloseableReference<PooledByteBuffer> imageReference = dataSource.getResult();

                if (imageReference != null) {
                    PooledByteBufferInputStream pooledByteBufferInputStream = null;
                    try {
                        PooledByteBuffer pooledByteBuffer = imageReference.get();
                        pooledByteBufferInputStream = new PooledByteBufferInputStream(pooledByteBuffer);
                        if (streamListener != null) {
                            // The stream is closed in the finally block as soon as onSuccess
                            // returns, so the listener has to read everything it needs inside
                            // onSuccess.
                            streamListener.onSuccess(pooledByteBufferInputStream);
                        }
                    } catch (Exception e) {
                        if (streamListener != null) {
                            streamListener.onFailed(url, e);
                        }
                    } finally {
                        IoUtils.closeQuietly(pooledByteBufferInputStream);
                        CloseableReference.closeSafely(imageReference);
                    }
                }

            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (streamListener != null) {
                    // The failure cause is not passed on; this path always reports null.
                    streamListener.onFailed(url, null);
                }
            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                super.onProgressUpdate(dataSource);
                if (streamListener != null && dataSource != null) {
                    streamListener.onProgress(dataSource.getProgress());
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    @Override
    public void init(final Context context) {
        // The default of 5 is used when the configured limit is null or negative. A configured 0
        // is passed through as 0.
        int limit = 5;
        if (ImageLoaderConfigManager.INSTANCE.getLimit() != null && ImageLoaderConfigManager.INSTANCE.getLimit() >= 0) {
            limit = ImageLoaderConfigManager.INSTANCE.getLimit();
        }

        Set<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new StatisticsRequestListener());
        WebpTTNetFetcher fetcher = new WebpTTNetFetcher();

        Supplier<File> supplier = () -> getDiskCacheDir(context);

        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPathSupplier(supplier)
                .setBaseDirectoryName(DISK_CACHE_DIR_NAME)
                .setMaxCacheSize(DISK_CACHE_MAX_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(DISK_CACHE_LOW_LIMIT)
                .setMaxCacheSizeOnVeryLowDiskSpace(DISK_CACHE_VERY_LOW_LIMIT)
                .build();

        // Built with the same supplier, directory name and size limits as the main cache config.
        DiskCacheConfig smallImageDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPathSupplier(supplier)
                .setBaseDirectoryName(DISK_CACHE_DIR_NAME)
                .setMaxCacheSize(DISK_CACHE_MAX_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(DISK_CACHE_LOW_LIMIT)
                .setMaxCacheSizeOnVeryLowDiskSpace(DISK_CACHE_VERY_LOW_LIMIT)
                .build();

        // Decoded bitmaps default to RGB_565, and JPEGs go through JpegImageDecoder in RGB_565.
        // displayUri switches to ARGB_8888 per request, and only for blurred images.
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setNetworkFetcher(fetcher)
                .setDownsampleEnabled(true)
                .setCacheKeyFactory(BcyCacheKeyFactory.getInstance())
                .setMemoryTrimmableRegistry(MemoryTrimRegistry.getInstance())
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setSmallImageDiskCacheConfig(smallImageDiskCacheConfig)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsSupplier((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE), limit))
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setRequestListeners(requestListeners)
                .setImageDecoderConfig(ImageDecoderConfig.newBuilder().overrideDecoder(DefaultImageFormats.JPEG, new JpegImageDecoder(true, Bitmap.Config.RGB_565)).build());
        ImagePipelineConfig config = builder.build();

        // The debug overlay is drawn only when both the fetch flag and the cache flag are on.
        DraweeConfig draweeConfig = DraweeConfig.newBuilder()
                .setDrawDebugOverlay(FrescoFlags.INSTANCE.isFetchEnabled() && FrescoFlags.INSTANCE.isCacheEnabled())
                .build();

        // This is what makes Fresco.getImagePipeline usable for every other method in the class,
        // so it has to run before them.
        Fresco.initialize(context, config, draweeConfig);
        FrescoImageMonitor.register();
    }

    /**
     * Prefers the application's external cache directory. If that is null or reading it throws,
     * the internal cache directory is used instead.
     */
    private static File getDiskCacheDir(final Context context) {
        File cacheDir = null;
        try {
            cacheDir = context.getApplicationContext().getExternalCacheDir();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheDir == null ? context.getApplicationContext().getCacheDir() : cacheDir;
    }

    @Override
    public void clearDiskCache() {
        try {
            // Any exception is swallowed, so a failed clear is not reported to the caller.
            Fresco.getImagePipeline().clearDiskCaches();
        } catch (Exception ignored) {
        }
    }

    @Override
    public long getCacheSize() {
        // Counts only the main disk cache, in bytes; the small-image cache is not included.
        return Fresco.getImagePipelineFactory().getMainFileCache().getSize();
    }

    @Override
    public File getDiskCacheFile(String url) {
        return getDiskCacheFile(url, null);
    }

    @Override
    public File getDiskCacheFile(String url, CacheKeyProvider cacheKeyProvider) {
        // Returns the backing file when the encoded bytes sit in the main disk cache as a file,
        // otherwise null. It never starts a fetch.
        ImageRequest request = ImageRequest.fromUri(url);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        CacheKey cacheKey = imagePipeline.getCacheKeyFactory().getEncodedCacheKey(request, cacheKeyProvider);
        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);

        if (resource instanceof FileBinaryResource) {
            return ((FileBinaryResource) resource).getFile();
        }
        return null;
    }

    @Override
    public void fetchToDiskCache(String url) {
        // Skips the prefetch when the main disk cache already holds a file for the key built with
        // a null caller context. Otherwise the returned data source is discarded, so the caller
        // gets no result or error.
        ImageRequest request = ImageRequest.fromUri(url);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        CacheKey cacheKey = imagePipeline.getCacheKeyFactory().getEncodedCacheKey(request, null);
        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
        if (resource instanceof FileBinaryResource) {
            return;
        }

        imagePipeline.prefetchToDiskCache(request, null);
    }

    @Override
    public void shutDown() {
        // Tears down the Fresco singletons, so init has to run again before any further use.
        Fresco.shutDown();
    }

    @Override
    public void cancelDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // No entry means the url was never downloaded through downloadImage on this instance, or
        // its download already finished or failed.
        if (pendingDownloads.get(url) == null) {
            return;
        }

        DataSource<CloseableReference<PooledByteBuffer>> dataSource = pendingDownloads.get(url).get();
        // A cleared weak reference means the source was already collected; the entry is removed
        // either way. Closing cancels the fetch, and the subscriber in downloadImage has no
        // cancellation handler, so its listener gets no further callback.
        if (dataSource != null) {
            dataSource.close();
        }
        pendingDownloads.remove(url);
    }

    private static void writeStreamToFile(final InputStream inputStream, final File file) throws Exception {
        // An existing file is left untouched and counted through the monitor. The method returns
        // normally, so the caller still reports success.
        if (file.exists()) {
            FrescoImageMonitor.reportDownloadStatus(1);
            return;
        }

        FileOutputStream outputStream = new FileOutputStream(file);

        try {
            int read;
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, so a zero-length read writes nothing and
            // the loop goes round again.
            while ((read = inputStream.read(buffer)) >= 0) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            // sync forces the written bytes to the storage device before the caller reports
            // success, so the listener sees a file that is already on disk.
            outputStream.getFD().sync();
        } finally {
            outputStream.close();
        }
    }
}
