/*
 * Runs as an AsyncTask that makes an upload copy of each photo under BitmapUtil.getTempDirectory,
 * then reports on the main thread through CompressCallback. Non-GIF images are decoded with a
 * downsample based on a 1080-pixel width. They are then passed, with their EXIF rotation, to
 * BitmapUtil.saveScaledBitmap. GIFs go to FileUtils2.copyFile without decoding. The context is
 * held weakly, and a lost context, any exception or an empty result all end in onCompressFailed.
 */
package com.calvito.bcywebview.biz.post.uploadpic.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.calvito.bcywebview.biz.post.uploadpic.file.FileExtend;
import com.calvito.bcywebview.utils.encrypt.Digest;
import com.calvito.bcywebview.utils.file.FileTypeDetector;
import com.calvito.bcywebview.utils.file.FileUtils2;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.util.BitmapUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CompressTask extends AsyncTask<Void, Void, List<FileExtend>> {

    private List<PhotoModel> photos;
    private WeakReference<Context> contextRef;
    private CompressCallback callback;


    public CompressTask(List<PhotoModel> photos, CompressCallback callback, Context context) {
        this.photos = photos;
        contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    @Override
    public List<FileExtend> doInBackground(Void... params) {
        return compressPhotos(params);
    }

    /**
     * Returns one FileExtend per photo, named by Digest.md5Hex of the original path. Returns null
     * when the context is gone or any exception is thrown.
     */
    public List<FileExtend> compressPhotos(Void... params) {
        try {
            Context context = contextRef.get();
            List<FileExtend> results = new ArrayList<FileExtend>();
            if (context != null) {
                // Unlike prepareUploadFiles, there is no isUpload or empty-path filter, so each
                // photo gets a result entry.
                for (PhotoModel entity : photos) {
                    File f = new File(entity.getOriginalPath());
                    String localPath = entity.getOriginalPath();
                    String dst = localPath;
                    String dstName = Digest.md5Hex(dst);
                    // The entry is added before its image is written, so a later exception still
                    // discards the whole list through the null return.
                    FileExtend fileExtend = new FileExtend(BitmapUtil.getTempDirectory(context) + dstName);
                    fileExtend.setKey(fileExtend.getAbsolutePath());
                    results.add(fileExtend);
                    FileTypeDetector detector = new FileTypeDetector();
                    if(!detector.detectFileType(f).equals("gif")) {
                        int rotateAngle = BitmapUtil.getExifRotation(localPath);
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                        // With inJustDecodeBounds set, this decode returns no bitmap and only
                        // fills outWidth and outHeight.
                        opts.inJustDecodeBounds = true;
                        Bitmap temp = BitmapFactory.decodeFile(localPath, opts);
                        opts.inJustDecodeBounds = false;
                        // The width-to-1080 ratio is truncated: a 3000-pixel width gives 2, and
                        // any width under 2160 gives 0 or 1, which is clamped to 1. The decoder
                        // also rounds the sample size down to a power of two, so 3 acts as 2.
                        int scale = (int) (opts.outWidth / (float) 1080);
                        if (scale <= 0) {
                            scale = 1;
                        }
                        opts.inSampleSize = scale;
                       Bitmap bitmap = BitmapFactory.decodeFile(localPath, opts);
                        // Receives dstName, the same name fileExtend points to, along with the
                        // constants 1080f and 90 and the EXIF angle read above.
                        BitmapUtil.saveScaledBitmap(context, bitmap, dstName, true, 1080f, 90, rotateAngle);
                    }else {
                        FileUtils2.copyFile(f, fileExtend);
                    }
                }
                return results;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onPostExecute(List<FileExtend> results) {
        dispatchResult(results);
    }

    public void dispatchResult(List<FileExtend> results) {
        // An empty list counts as failure, so an empty photos list never reaches
        // onCompressSuccess.
        if(results != null && results.size() > 0) {
            callback.onCompressSuccess(results);
        } else {
            callback.onCompressFailed();
        }
    }

    public interface CompressCallback {
        void onCompressSuccess(List<FileExtend> files);
        void onCompressFailed();
    }
}
