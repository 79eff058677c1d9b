/*
 * Loads images with no cache of its own. The placeholder is set at once on the caller's thread;
 * the url is then opened with URL.openStream on AoPool and decoded with BitmapFactory. The result
 * and the callback are delivered on the target view's queue, or on the main looper when there is
 * no target. display does the same as load.
 */
package com.bytedance.awemeopen.infra.plugs.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.awemeopen.infra.base.task.AoPool;
import com.bytedance.awemeopen.servicesapi.image.ImageCallback;
import com.bytedance.awemeopen.servicesapi.image.ImageRequest;

import java.io.InputStream;
import java.net.URL;

/**
 * The image plug's loader: reads the request's url on the SDK's pool, decodes it and puts the
 * bitmap into the request's target view on the main thread.
 */
public class FrescoLoader {

    /**
     * Nothing to set up: images are read on demand.
     */
    public static void init(Context context) {
    }

    public static void display(Context context, ImageRequest request) {
        load(context, request);
    }

    /**
     * Shows the placeholder at once; a request without a url only gets its placeholder.
     */
    public static void load(Context context, final ImageRequest request) {
        final View target = request.targetView;
        if (target instanceof ImageView && request.placeholderResId != 0) {
            ((ImageView) target).setImageResource(request.placeholderResId);
        }
        // url wins over urls. From urls only the first entry is tried, and an empty list counts as
        // no url.
        final String url = request.url != null ? request.url
                : (request.urls != null && !request.urls.isEmpty() ? request.urls.get(0) : null);
        if (url == null) {
            return;
        }
        // Network and decoding stay off the caller's thread; the view is touched only inside the
        // posted runnable.
        AoPool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                // try-with-resources closes the stream even when decoding throws.
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                // decodeStream returns null without throwing for data it cannot decode. An
                // IllegalStateException naming the url then gives onFailure a cause.
                final Exception failure = result == null && error == null ? new IllegalStateException("cannot decode " + url) : error;
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        // A target that is not an ImageView gets no bitmap and no error image, but
                        // the callback still runs.
                        if (result != null && target instanceof ImageView) {
                            ((ImageView) target).setImageBitmap(result);
                        } else if (result == null && target instanceof ImageView && request.errorResId != 0) {
                            ((ImageView) target).setImageResource(request.errorResId);
                        }
                        ImageCallback callback = request.callback;
                        if (callback != null) {
                            if (result != null) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure(failure);
                            }
                        }
                    }
                };
                // View.post runs deliver on the UI thread; a view not yet attached holds it until
                // attachment.
                if (target != null) {
                    target.post(deliver);
                } else {
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(deliver);
                }
            }
        });
    }
}
