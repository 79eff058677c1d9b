/*
 * Defines the app-wide image-loading entry point. getInstance lazily builds a FrescoImageLoader,
 * keeps it in a static field, and hands back the same one until shutDown clears it. Apart from
 * shutDown and a, the instance methods are empty or return null or 0, so they do nothing unless
 * the running instance overrides them. a builds its result on top of downloadImage. The static
 * rounding helpers stand apart: they turn BitmapDrawable and ColorDrawable leaves into rounded
 * Fresco drawables, either at the top level or inside ForwardingDrawable wrappers.
 */
package com.garnomex.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garnomex.imageloader.fresco.FrescoImageLoader;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.drawable.Rounded;
import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.facebook.drawee.drawable.RoundedColorDrawable;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.GenericDraweeView;

import java.io.File;

public abstract class XImageLoader {

    private final static String TAG = "ImageLoader";

    public static XImageLoader getInstance() {
        // A loader is built on first use, and again after each shutDown, because shutDown sets
        // this field back to null.
        if (sInstance == null) {
            sInstance = new FrescoImageLoader();
        }
        return sInstance;
    }

    public void shutDown() {
        // Clears only the static reference and leaves the old instance untouched. The next
        // getInstance builds a fresh FrescoImageLoader.
        sInstance = null;
    }

    private static XImageLoader sInstance;

    public void init(Context context) {
    }

    public void displayImage(String uri, ImageView imageView) {

    }

    public void displayImage(String uri, ImageView imageView, CommonImageOptions options) {
    }

    public void setDefaultImage(int resId, ImageView imageView) {

    }

    public void displayImage(int resId, ImageView imageView) {

    }

    public void clearImage(GenericDraweeView imageView) {
    }

    public void displayImage(int resId, ImageView imageView,
            CommonImageOptions options) {
    }

    public void displayImage(String uri, ImageView imageView,
            CommonImageOptions options,
            ImageCallback imageCallback) {
    }

    public void displayImage(File file, GenericDraweeView imageView, CommonImageOptions options) {

    }

    public void getBitmap(String uri, CommonImageOptions options, XImageBitmapListener listener) {

    }

    public void getImageInputStream(String uri, ImageStreamListener listener) {

    }

    public void getImageInputStream(String uri, CommonImageOptions options, ImageStreamListener listener) {

    }

    public void downloadImage(String uri,
            File destFile,
            XImageDownloadListener downloadListener) {
    }

    public void downloadImage(String uri,
            File destFile,
            CacheKeyProvider cacheKeyProvider,
            XImageDownloadListener downloadListener) {

    }

    /**
     * The older screens' download: into the cache folder under the encoded URL; the listener gets the URL, the file
     * and the URL as memory key.
     */
    public void a(final String uri, CommonImageOptions options, final com.calvito.bcywebview.utils.universalimageloader.core.d.d listener) {
        downloadImage(uri, new File(com.garnomex.lib.base.App.context().getCacheDir(), android.net.Uri.encode(uri)), new NoOpImageDownloadListener() {
            @Override
            public void onSuccess(File file) {
                listener.a(uri, file, uri);
            }
        });
    }

    public void downloadImageToGallery(String uri,
            String refer, String fileName,
            XImageDownloadListener downloadListener) {
    }


    public void fetchToDiskCache(String uri) {
    }

    public String assetToUri(String assetName) {
        return null;
    }

    public void cancelDownload(String uri) {
    }

    /**
     * Returns null here, so callers must handle null unless the running instance overrides this.
     */
    public File getDiskCacheFile(String uri) {
        return null;
    }

    public File getDiskCacheFile(String uri, CacheKeyProvider callerContext) {
        return null;
    }

    public static Drawable applyRoundingBitmapOnly(RoundingParams roundingParams, Resources resources, Drawable drawable) {
        // Only BITMAP_ONLY rounding is handled. Null params or any other rounding method return
        // the drawable untouched.
        if (roundingParams != null && roundingParams.getRoundingMethod() == RoundingParams.RoundingMethod.BITMAP_ONLY) {
            // A bare BitmapDrawable or ColorDrawable is replaced by a new rounded drawable.
            // Anything else is walked as a wrapper chain and rounded in place.
            if (!(drawable instanceof BitmapDrawable) && !(drawable instanceof ColorDrawable)) {
                // The drawable may be wrapped in other drawables; apply the rounding
                // to the underlying bitmap or color drawable instead.
                Drawable leaf = drawable.getCurrent();
                Drawable prevLeaf = drawable;
                // Follows getCurrent links until one returns null or the drawable itself, as the
                // base Drawable.getCurrent does for a leaf. Example: a ForwardingDrawable F
                // holding a BitmapDrawable B gives leaf B and prevLeaf F, so F.setCurrent receives
                // the rounded B. Then prevLeaf becomes B, and B.getCurrent() returns B, which ends
                // the loop.
                while (leaf != null && prevLeaf != leaf) {
                    // Only a ForwardingDrawable can have its child swapped, so a bitmap or color
                    // leaf under any other wrapper stays unrounded.
                    if (prevLeaf instanceof ForwardingDrawable &&
                            (leaf instanceof BitmapDrawable || leaf instanceof ColorDrawable)) {
                        ((ForwardingDrawable) prevLeaf).setCurrent(applyRounding(roundingParams, resources, leaf));
                    }
                    prevLeaf = leaf;
                    leaf = leaf.getCurrent();
                }
                // The outer drawable itself is returned, because the changes were made on the
                // wrappers inside it.
                return drawable;
            } else {
                return applyRounding(roundingParams, resources, drawable);
            }
        } else {
            return drawable;
        }
    }

    /**
     * Drawables other than BitmapDrawable and ColorDrawable come back unchanged. roundingParams
     * must be non-null for those two types, because applyRoundingParams reads it directly.
     */
    public static Drawable applyRounding(RoundingParams roundingParams, Resources resources, Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawable.fromBitmapDrawable(resources, (BitmapDrawable) drawable);
            applyRoundingParams(roundedDrawable, roundingParams);
            return roundedDrawable;
        } else if (drawable instanceof ColorDrawable) {
            RoundedColorDrawable roundedDrawable = RoundedColorDrawable.fromColorDrawable((ColorDrawable) drawable);
            applyRoundingParams(roundedDrawable, roundingParams);
            return roundedDrawable;
        } else {
            return drawable;
        }
    }

    private static void applyRoundingParams(Rounded roundedDrawable, RoundingParams roundingParams) {
        // Circle flag, corner radii, and border color and width are copied from the params as they
        // are, with no conversion.
        roundedDrawable.setCircle(roundingParams.getRoundAsCircle());
        roundedDrawable.setRadii(roundingParams.getCornersRadii());
        roundedDrawable.setBorder(roundingParams.getBorderColor(), roundingParams.getBorderWidth());
    }

    public void clearDiskCache() {
    }

    public void clearMemoryCache() {
    }

    /**
     * Reports 0 unless the running instance overrides it.
     */
    public long getCacheSize() {
        return 0;
    }


}
