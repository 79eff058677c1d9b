/*
 * Supplies a Fresco ImageDecoder that sends every encoded image, whatever its format, through the
 * platform JPEG decoder and wraps the result as a static bitmap in the configured Bitmap.Config.
 * decode passes the encoded image, length and quality on to decodeToStaticBitmap. That method
 * fetches the lazily built PlatformDecoder and keeps the image's rotation angle and EXIF
 * orientation alongside the bitmap.
 */
package com.garnomex.imageloader.fresco;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.platform.PlatformDecoderFactory;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.platform.PlatformDecoder;

public class JpegImageDecoder implements ImageDecoder {

    private boolean webpSupportEnabled;
    private Bitmap.Config bitmapConfig;
    private PlatformDecoder platformDecoder;


    public JpegImageDecoder(boolean webpSupportEnabled, Bitmap.Config bitmapConfig) {
        this.webpSupportEnabled = webpSupportEnabled;
        this.bitmapConfig = bitmapConfig;
    }

    /**
     * Built once, on the first decode, with a default pool configuration, and then reused for the
     * life of this decoder.
     */
    private PlatformDecoder getPlatformDecoder() {
        if (platformDecoder == null) {
            PoolFactory poolFactory = new PoolFactory(PoolConfig.newBuilder().build());
            platformDecoder = PlatformDecoderFactory.buildPlatformDecoder(poolFactory, false);
        }
        return platformDecoder;
    }

    @Override
    public CloseableImage decode(EncodedImage encodedImage, int length,
            QualityInfo qualityInfo, ImageDecodeOptions imageDecodeOptions) {
        return decodeToStaticBitmap(encodedImage, length, qualityInfo);
    }

    public CloseableStaticBitmap decodeToStaticBitmap(
            EncodedImage encodedImage,
            int length,
            QualityInfo qualityInfo) {
        // A null region decodes the whole image. length caps how many encoded bytes are read, so a
        // partly received image decodes up to that point.
        CloseableReference<Bitmap> bitmapCloseableReference = getPlatformDecoder().decodeJPEGFromEncodedImage(encodedImage,
                bitmapConfig, null, length);
        try {
            return new CloseableStaticBitmap(
                    bitmapCloseableReference,
                    qualityInfo,
                    encodedImage.getRotationAngle(),
                    encodedImage.getExifOrientation());
        } finally {
            // Runs whether or not the wrapper is built, so this method never leaves its own
            // reference open.
            bitmapCloseableReference.close();
        }
    }
}
