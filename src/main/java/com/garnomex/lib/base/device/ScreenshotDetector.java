/*
 * Turns newly added screenshot images in the external MediaStore into an RxJava Observable of file
 * paths. observeScreenshots builds a detector that holds the context, and createObservable wraps
 * it so each subscription registers its own ContentObserver on the external images collection;
 * disposal unregisters it through the emitter's cancellable. On a change under that collection,
 * the observer queries the changed URI for its newest row. It emits that row's file path when the
 * path looks like a screenshot and its DATE_ADDED is within ten seconds of now. Failures while
 * querying or checking are logged, not sent to the subscriber.
 */
package com.garnomex.lib.base.device;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bytedance.common.utility.Logger;
import com.bytedance.helios.statichook.a.d;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public final class ScreenshotDetector {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "ScreenshotDetector";

    /**
     * Newest DATE_ADDED first, so moveToFirst lands on the most recently added row of the queried
     * URI.
     */
    private static final String SORT_ORDER = MediaStore.Images.Media.DATE_ADDED
            + " DESC";

    // Prefix of the URIs whose changes are inspected.
    private static final String IMAGES_URI =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    // A private constructor.
    private ScreenshotDetector(Context context) {
        this.context = context;
    }

    private final Context context;

    /**
     * onChange reads back only DATA and DATE_ADDED, looked up by column name, so the order here
     * does not matter.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    /**
     * In seconds, because DATE_ADDED is stored in seconds and onChange converts the current time
     * to seconds before comparing.
     */
    private static final long TIME_TOLERANCE = 10; // 10 seconds


    /**
     * Begins the screenshot detection.
     *
     * @return An {@link Observable} emitting the paths of new screenshots; disposing its
     * subscription stops detection.
     */
    public static Observable<String> observeScreenshots(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23243);
        if (result.isSupported) {
            return (Observable<String>) result.result;
        }
        // Each call makes a fresh detector; nothing is registered until the Observable is
        // subscribed, and each subscriber gets its own ContentObserver.
        return new ScreenshotDetector(context).createObservable();
    }

    private static boolean isScreenshotPath(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 23242);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The English word is matched case-insensitively but the two Chinese terms literally,
        // anywhere in the full path; e.g. "/DCIM/Screenshots/IMG_1.png" passes on its folder name
        // alone.
        if (
            // e.g. "/emulated/0/Screenshots/Screenshot_2012-10-16-12:23:45.png"
                path.toLowerCase().contains("screenshot") ||
                        path.contains("截屏") ||
                        path.contains("截图")
        ) {
            return true;
        }
        return false;
    }

    private static boolean isRecentTimestamp(long timestamp, long added) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timestamp), new Long(added)}, null, changeQuickRedirect, true, 23240);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Both values are in seconds; e.g. now 1000 with added 992 differs by 8 and passes, added
        // 985 differs by 15 and fails, and an added time up to ten seconds ahead of the clock also
        // passes.
        return Math.abs(timestamp - added) <= TIME_TOLERANCE;
    }

    private Observable<String> createObservable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23244);
        if (result.isSupported) {
            return (Observable<String>) result.result;
        }
        // Fetched once and shared by the observer's queries and its unregistration.
        ContentResolver contentResolver = context.getContentResolver();

        // Observable.create runs registerObserver on every subscribe, on the subscribing thread.
        return Observable.create(emitter -> ScreenshotDetector.this.registerObserver(contentResolver, emitter));
    }

    private void registerObserver(ContentResolver contentResolver, ObservableEmitter emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{contentResolver, emitter}, this, changeQuickRedirect, false, 23241).isSupported) {
            return;
        }
        // With a null Handler, onChange runs on whatever thread the platform delivers
        // notifications on, so onNext can reach the subscriber off its own thread.
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (PatchProxy.proxy(new Object[]{new Byte(selfChange ? (byte) 1 : (byte) 0), uri}, this, changeQuickRedirect, false, 23238).isSupported) {
                    return;
                }
                if (uri.toString().startsWith(IMAGES_URI)) {
                    try {
                        // Ask the ContentResolver if it knows about an image which was added right now.
                        try (Cursor cursor = query(contentResolver, uri, PROJECTION, null, null, SORT_ORDER)) {
                            if (cursor != null && cursor.moveToFirst()) {
                                String path = cursor.getString(cursor.getColumnIndex(MediaStore
                                        .Images.Media.DATA));
                                // Divided by 1000 to match DATE_ADDED's unit.
                                long timestamp = System.currentTimeMillis() / 1000;
                                long added = cursor.getLong(cursor.getColumnIndex
                                        (MediaStore.Images.Media.DATE_ADDED));

                                // Both checks must pass, so a change to an older screenshot fails
                                // the time check and emits nothing.
                                if (isScreenshotPath(path) && isRecentTimestamp(timestamp, added)
                                        ) {
                                    emitter.onNext(path);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.w(TAG, "open cursor fail");
                    }
                }
                // Reached on every notification, including URIs outside IMAGES_URI.
                super.onChange(selfChange, uri);
            }

            // Lets the static hook intercept the query before it reaches the ContentResolver.
            private Cursor query(ContentResolver contentResolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                d hookResult = new com.bytedance.helios.statichook.a.c()
                        .a(240004, "android/content/ContentResolver", "query", contentResolver, new Object[]{uri, projection, selection, selectionArgs, sortOrder}, "android.database.Cursor", new com.bytedance.helios.statichook.a.b(false, "(Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;"));
                // When a() is true, b() is returned as the cursor and the real query is skipped;
                // the caller's null check covers either path.
                if (hookResult.a()) {
                    return (Cursor) hookResult.b();
                }
                return contentResolver.query(uri, projection, selection, selectionArgs,
                        sortOrder);
            }
        };
        // notifyForDescendants is true, so changes to individual image URIs below the collection
        // are delivered too, which the prefix check in onChange relies on.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                observer);

        // Disposing the subscription runs this, unregistering this subscription's observer;
        // without it the observer would stay registered after disposal.
        emitter.setCancellable(() -> ScreenshotDetector.this.unregisterObserver(contentResolver, observer));
    }

    private static void unregisterObserver(ContentResolver contentResolver, ContentObserver
            observer) throws Exception {
        if (PatchProxy.proxy(new Object[]{contentResolver, observer}, null, changeQuickRedirect, true, 23239).isSupported) {
            return;
        }
        contentResolver.unregisterContentObserver(observer);
    }


}
