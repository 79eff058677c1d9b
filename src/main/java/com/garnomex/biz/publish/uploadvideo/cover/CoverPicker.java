/*
 * Saves one video frame as an image file under the app cache directory and records its path on a
 * VideoModel. extractCover takes the frame at a given millisecond and stores it as the cut cover
 * path, deleting any older cut cover file, with cover type 2. extractThumb does the same with 0 in
 * that argument and stores the thumbnail path with cover type 0. Both run through
 * CoverFrameExtractor.extractFrames and report through ResultCallback.onResult: 1 after a
 * successful save, 2 on failure or error. The frame bitmap is then recycled.
 */
package com.garnomex.biz.publish.uploadvideo.cover;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garnomex.biz.publish.media.FileUtils2;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.garnomex.lib.base.App;
import com.garnomex.biz.publish.uploadvideo.callback.ResultCallback;
import com.garnomex.biz.publish.uploadvideo.task.FrameExtractor;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

public class CoverPicker {
    public static ChangeQuickRedirect quickRedirect;

    private static final String BCY_VIDEO_DIR = "/bcyvideo/";

    /**
     * Null when the cache path is empty, and both extract methods then return false without
     * extracting. It ends in a slash, so cacheDir plus fileName is the full saved path.
     */
    private String cacheDir;
    public CoverPicker() {
        String parentPath = FileUtils2.getCacheDirPath(App.context());
        if (!TextUtils.isEmpty(parentPath)) {
            cacheDir = parentPath + BCY_VIDEO_DIR;
        }
    }

    public boolean extractCover(final VideoModel model, int millisecond, final ResultCallback callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model, new Integer(millisecond), callback}, this, quickRedirect, false, 11654);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        if (TextUtils.isEmpty(cacheDir)) {
            return false;
        }
        // The millisecond timestamp suffix gives each pick its own file name; no extension is
        // added.
        final String fileName = "cover_pick" + System.currentTimeMillis();
        CoverFrameExtractor extractor = new CoverFrameExtractor(App.context());
        // Asks for frameSize 1 and passes millisecond as the extractNum argument.
        extractor.extractFrames(model, new FrameExtractor.FrameListener() {
            public static ChangeQuickRedirect quickRedirect;
            // Only the first onFrame call saves and reports; later calls only clear the cut
            // listener again.
            private boolean finished = false;

            @Override
            public void onFrame(Bitmap frameBitmap, int rotation) {
                if (PatchProxy.proxy(new Object[]{frameBitmap, new Integer(rotation)}, this, quickRedirect, false, 11649).isSupported) {
                    return;
                }
                //取消封面裁剪的回调
                ThumbnailCutter.getInstance().setCutListener(null);
                if (!finished) {
                    finished = true;
                    // The bitmap is written before model is checked, so with a null model the file
                    // is still saved but code 2 is reported.
                    if (frameBitmap != null && FileUtils2.saveBitmap(frameBitmap, cacheDir, fileName) && model != null) {
                        // Deletes the previous cut cover file, if there is one, before its path is
                        // replaced.
                        if (!TextUtils.isEmpty(model.getCutCoverPath())) {
                            File file = new File(model.getCutCoverPath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        model.setCutCoverPath(cacheDir + fileName);
                        model.setCoverType(2);
                        if (callback != null) {
                            callback.onResult(1, null);
                        }
                        if (frameBitmap != null) {
                            frameBitmap.recycle();
                        }
                    } else {
                        if (callback != null) {
                            if (frameBitmap != null) {
                                frameBitmap.recycle();
                            }
                            callback.onResult(2, null);
                        }
                    }
                }
            }

            // Nothing happens on completion; the outcome is reported from onFrame or onError.
            @Override
            public void onComplete() {

            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11650).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onResult(2, null);
                }
            }
        }, 1, millisecond);
        // false is returned here too; the outcome reaches the caller only through callback.
        return false;
    }


    public boolean extractThumb(final VideoModel model, final ResultCallback callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model, callback}, this, quickRedirect, false, 11653);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        if (TextUtils.isEmpty(cacheDir)) {
            return false;
        }
        final String fileName = "thumb_pick" + System.currentTimeMillis();
        CoverFrameExtractor extractor = new CoverFrameExtractor(App.context());
        // Same flow as extractCover, but with 0 as the extractNum argument and no first-frame
        // guard, so each delivered frame overwrites the same file and reports again.
        extractor.extractFrames(model, new FrameExtractor.FrameListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onFrame(Bitmap frameBitmap, int rotation) {
                if (PatchProxy.proxy(new Object[]{frameBitmap, new Integer(rotation)}, this, quickRedirect, false, 11651).isSupported) {
                    return;
                }
                // Sets the thumbnail path and cover type 0 but leaves the cut cover path and its
                // file untouched.
                if (frameBitmap != null && FileUtils2.saveBitmap(frameBitmap, cacheDir, fileName) && model != null) {
                    model.setThumbNailPath(cacheDir + fileName);
                    model.setCoverType(0);
                    if (callback != null) {
                        callback.onResult(1, null);
                    }
                    if (frameBitmap != null) {
                        frameBitmap.recycle();
                    }
                } else {
                    if (callback != null) {
                        if (frameBitmap != null) {
                            frameBitmap.recycle();
                        }
                        callback.onResult(2, null);
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11652).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onResult(2, null);
                }
            }
        }, 1, 0);
        return false;
    }
}
