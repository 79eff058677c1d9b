/*
 * A started service that reads an upload token JSON and a serialized list of photos from its
 * intent and pushes each photo to Qiniu storage through UploadManager. uploadPhotos first parses
 * the token into upToken and cloudPrefix. It then either uploads each photo directly or first runs
 * a CompressTask whose result is uploaded. uploadFile builds a random object key and calls
 * UploadManager.put, and its handlers turn progress and results into broadcasts. Upload events use
 * the UploadListener actions and compression events the CompressStateListener actions, for
 * UploaderReceiver and CompressStateReceiver to pick up.
 */
package com.calvito.bcywebview.biz.post.uploadpic.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.calvito.bcywebview.base.monitor.BcyMonitor;
import com.calvito.bcywebview.biz.post.uploadpic.file.FileExtend;
import com.calvito.bcywebview.biz.post.uploadpic.receiver.CompressStateListener;
import com.calvito.bcywebview.biz.post.uploadpic.receiver.UploadListener;
import com.calvito.bcywebview.utils.encrypt.Digest;
import com.calvito.bcywebview.utils.file.FileTypeDetector;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.photo.image.ImageCompressor;
import com.garnomex.commonbiz.photo.image.ImageFileUtils;
import com.garnomex.commonbiz.picture.upload.task.QiNiuMonitor;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.design.toast.MyToast;
import com.bytedance.common.utility.Logger;
import com.bytedance.sdk.mobiledata.network.DateUtils2;
import com.bytedance.helios.statichook.hook.HookBuilder;
import com.bytedance.helios.statichook.hook.HookExtraInfo;
import com.bytedance.helios.statichook.hook.HookResult;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends Service {


    /**
     * Extra names shared with CompressStateReceiver, which reads them with defaults of 1 and 0.
     */
    public static final String EXTRA_TRY_TIME = "tryTime";
    public static final String EXTRA_DURATION = "duration";

    private List<FileExtend> fileList = new ArrayList<>();
    private static final String TAG = "UploadService";
    /**
     * Object key layout: prefix, base-36 date part, slash, UUID, dot, extension; see
     * buildObjectKey.
     */
    private static final String PATH_FORMAT = "%s%s/%s.%s";
    private String cloudPrefix, upToken;
    private String bizType;
    /**
     * These two values are used as the size bounds in the compress check in uploadPhotos and as
     * CompressTask's maxWidth and maxHeight. Each is 15000 by default and 5000 for the "article"
     * type.
     */
    private int timeoutMillis = 15000;
    private int retryTimeoutMillis = 15000;
    private UploadManager uploadManager;
    private boolean compressEnabled;
    /**
     * Static and shared, so it is overwritten by every sendCompressStart. With several photos
     * compressing, each reported duration counts from the most recent start.
     */
    private static long compressStartTime;

    private void clearFileList() {
        fileList.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * START_NOT_STICKY means the system does not recreate the service after its process is killed,
     * so the intent here is the one given to startService.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        clearFileList();
        String token = intent.getStringExtra("token");
        // If this extra is absent, dataList is null and the for-each loop in uploadPhotos throws
        // NullPointerException.
        List<PhotoModel> dataList = (List<PhotoModel>) intent.getSerializableExtra("plist");
        compressEnabled = intent.getBooleanExtra("compress", false);
        bizType = intent.getStringExtra("type");
        // Only the exact string "article" matches; any other or null type leaves the bounds as
        // they are.
        if (TextUtils2.isNonEmptyEqual(bizType, "article")) {
            timeoutMillis = 5000;
            retryTimeoutMillis = 5000;
        }
        uploadManager = new UploadManager();
        uploadPhotos(token, dataList);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The token is parsed first because both upload paths read upToken and cloudPrefix.
     * Compression runs as an AsyncTask while direct uploads start at once, so completion order
     * need not follow list order.
     */
    private void uploadPhotos(String token, List<PhotoModel> list) {

        parseUploadToken(token);
        for (PhotoModel pic : list) {
            // A photo is compressed if it is over 20 MB or its bounds exceed the two bound values;
            // otherwise its original file is uploaded unchanged.
            if (ImageFileUtils.isFileOver20Mb(pic.getOriginalPath())
                    || ImageFileUtils.isLargerThanBounds(pic.getOriginalPath(), timeoutMillis, retryTimeoutMillis)) {
                // Stamps compressStartTime before the task starts, so the durations reported by
                // the callbacks below count from here.
                sendCompressStart();
                new CompressTask(new CompressTask.CompressCallback() {

                    @Override
                    public void onCompressDone(PhotoModel model) {
                        // Runs on the main thread from onPostExecute, after one of the two
                        // callbacks below. The model carries the compressed path on success, or
                        // still its original path if both attempts failed.
                        uploadPhoto(model);
                    }

                    @Override
                    public void onCompressFail() {
                        // Sends tryTime -1, which CompressStateReceiver does not read for the fail
                        // action.
                        sendCompressResult(CompressStateListener.ACTION_COMPRESS_FAIL, -1, System.currentTimeMillis() - UploadService.compressStartTime);
                    }

                    @Override
                    public void onCompressSuccess(int tryTime) {
                        sendCompressResult(CompressStateListener.ACTION_COMPRESS_FINISH, tryTime, System.currentTimeMillis() - UploadService.compressStartTime);
                    }
                }, UploadService.this, retryTimeoutMillis, timeoutMillis).execute(pic);
            } else {
                uploadPhoto(pic);
            }
        }
    }

    /**
     * Photos with an empty path are skipped with no broadcast. The key set here is the photo's own
     * key, or its original path when it has none. It is echoed in progress and success broadcasts
     * and is not the cloud object key.
     */
    private void uploadPhoto(PhotoModel pic) {
        if (!TextUtils.isEmpty(pic.getOriginalPath())) {
            final FileExtend f = new FileExtend(pic.getOriginalPath());
            if (!TextUtils.isEmpty(pic.getKey())) {
                f.setKey(pic.getKey());
            } else {
                f.setKey(pic.getOriginalPath());
            }
            uploadFile(f, 0);
        }
    }


    /**
     * Expects JSON shaped like {"data":{"cloud_upToken":...,"cloud_prefix":...}}. Any parse error
     * or missing field broadcasts a failure and requests a stop, and uploadPhotos still runs its
     * loop after this returns.
     */
    private void parseUploadToken(String token) {
        try {
            JSONObject data = new JSONObject(token);
            JSONObject dataInside = data.getJSONObject("data");
            upToken = dataInside.getString("cloud_upToken");
            cloudPrefix = dataInside.getString("cloud_prefix");

        } catch (Exception e) {
            sendUploadFailure();
            stopSelf();
        }

    }

    /**
     * create uploadFile request task
     *
     * @param f file
     */
    private void uploadFile(final FileExtend f, final int count) {
        // Waits while the file is still empty: six retries 3 s apart on the main looper (count 0 to
        // 5), about 18 s, without holding the main thread. After that it uploads anyway.
        if (f.length() <= 0 && count <= 5) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> uploadFile(f, count + 1), 3000);
            return;
        }

        // The object key is random on every call, so uploading the same file twice produces two
        // separate objects.
        final String key = buildObjectKey(cloudPrefix, new FileTypeDetector().detectFileType(f));

        // put runs asynchronously, and the Qiniu SDK calls the completion, progress and
        // cancellation handlers below.
        uploadManager.put(f, key, upToken,

                new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        QiNiuMonitor.INSTANCE.onUploadComplete(key, info, response);
                        Multi multi = null;
                        try {
                            multi = new Multi();
                            // On failure or a JSON error the Multi gets no path or size, and
                            // update_status stays false.
                            if (info.isOK()) {
                                String path = response.getString("key");
                                // w holds the response's "h" and h holds its "w"; the rotation
                                // branch below decides which one reaches setH.
                                int w = response.getInt("h");
                                int h = response.getInt("w");

                                multi.setPath(path);
                                // Worked case: a response with w=4000 and h=3000 gives W=4000,
                                // H=3000 for a normal EXIF orientation, and W=3000, H=4000 for an
                                // axis-swapping one such as ROTATE_90. The EXIF is read from f,
                                // which is the compressed file when compression ran.
                                if (isImageRotated(f.getAbsolutePath())) {
                                    multi.setH(h);
                                    multi.setW(w);
                                } else {
                                    multi.setH(w);
                                    multi.setW(h);
                                }

                                multi.setLocal_path(f.getAbsolutePath());
                                multi.setUpdate_status(true);
                                JSONObject params = new JSONObject();
                                // Monitor code 0 marks success and 1 marks failure. Duration keeps
                                // a fraction (2500 becomes 2.5), while size is integer-divided
                                // (1536999 becomes 1536).
                                params.put("duration", info.duration / 1000f);
                                params.put("size", info.totalSize / 1000);
                                params.put("server", "QN");
                                params.put("biz", bizType);
                                BcyMonitor.postImageUploadMonitor(0, params);
                            } else {
                                multi.setLocal_path(f.getAbsolutePath());
                                multi.setUpdate_status(false);
                                JSONObject params = new JSONObject();
                                params.put("server", "QN");
                                params.put("biz", bizType);
                                BcyMonitor.postImageUploadMonitor(1, params);
                            }
                        } catch (JSONException e) {
                            // multi is non-null here because new Multi() runs before any JSON call
                            // that can throw.
                            multi.setLocal_path(f.getAbsolutePath());
                            multi.setUpdate_status(false);
                            try {
                                JSONObject params = new JSONObject();
                                params.put("server", "QN");
                                params.put("biz", bizType);
                                BcyMonitor.postImageUploadMonitor(1, params);
                            } catch (JSONException e2) {
                            }
                        } finally {
                            // The success action is broadcast in every outcome, including failure,
                            // so receivers must read update_status to tell them apart.
                            sendUploadSuccess(multi, f.getKey());
                        }
                    }
                }, new UploadOptions(null, null, false,
                new UpProgressHandler() {

                    @Override
                    public void progress(String key, double percent) {
                        // percent is passed on as the SDK reports it, tagged with the photo key
                        // from uploadPhoto rather than the object key.
                        sendUploadProgress(percent, f.getKey());
                    }
                }, new UpCancellationSignal() {

            @Override
            public boolean isCancelled() {
                // Never signals cancellation, so a started upload runs until the SDK reports
                // completion.
                return false;
            }
        }

        ));

    }

    /**
     * compute if image needs to rotate
     *
     * @param path file path
     * @return whether the image needs to rotate
     */
    public boolean isImageRotated(String path) {
        boolean isRotated = false;
        try {
            // A missing orientation tag reads as 1, the normal orientation. An unreadable file is
            // logged and reported as not rotated.
            int orientation = getExifInt(new ExifInterface(path),
                    ExifInterface.TAG_ORIENTATION, 1);
            // Only transpose, rotate 90, transverse and rotate 270 swap width and height for
            // display; normal, the plain flips and 180 do not.
            switch (orientation) {
                case ExifInterface.ORIENTATION_TRANSPOSE:
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                case ExifInterface.ORIENTATION_ROTATE_270:
                    isRotated = true;
            }
        } catch (IOException e) {
            Logger.w(TAG, "Can't read EXIF tags from file " + path);
        }

        return isRotated;
    }

    /**
     * Overwrites multi's key with the photo key before it is serialized as the "Multi" extra that
     * UploaderReceiver reads.
     */
    private void sendUploadSuccess(Multi multi, String path) {

        Intent intent = new Intent();
        intent.setAction(UploadListener.ACTION_UPLOAD_SUCCESS);
        multi.setKey(path);
        intent.putExtra("Multi", multi);
        sendBroadcast(intent);
    }

    /**
     * The extra names "progress" and "key" must match the names UploaderReceiver reads.
     */
    private void sendUploadProgress(double progress, String path) {
        Intent intent = new Intent();
        intent.setAction(UploadListener.ACTION_UPLOAD_PROGRESS);
        intent.putExtra("progress", progress);
        intent.putExtra("key", path);
        sendBroadcast(intent);
    }

    /**
     * Called only from parseUploadToken; per-file failures travel as a success action with
     * update_status false.
     */
    private void sendUploadFailure() {
        Intent intent = new Intent();
        intent.setAction(UploadListener.ACTION_UPLOAD_FAIL);
        sendBroadcast(intent);
    }

    private void sendCompressStart() {
        Intent intent = new Intent();
        intent.setAction(CompressStateListener.ACTION_COMPRESS_START);
        compressStartTime = System.currentTimeMillis();
        sendBroadcast(intent);
    }

    /**
     * Serves both finish and fail, with compressResult as the action string.
     */
    private void sendCompressResult(String compressResult, int tryTimes, long duration) {
        Intent intent = new Intent();
        intent.setAction(compressResult);
        intent.putExtra(EXTRA_TRY_TIME, tryTimes);
        intent.putExtra(EXTRA_DURATION, duration);
        sendBroadcast(intent);
    }

    /**
     * The date string is parsed as a decimal int and rewritten in base 36; a non-numeric value
     * throws NumberFormatException. Example: prefix "p/" and a date value of 1000 give
     * "p/rs/<uuid>.jpg" when the detected type is "jpg".
     */
    private String buildObjectKey(String prefix, String fileExt) {
        String uuid = Digest.randomUuid();
        return String.format(PATH_FORMAT, prefix,
                Integer.toString(Integer.parseInt(DateUtils2.getCurrentDate()), 36),
                uuid, fileExt);
    }

    /**
     * Routes the EXIF read through the hook layer first. If the hook intercepts, its result
     * replaces the real getAttributeInt value.
     */
    private static int getExifInt(ExifInterface exifInterface, String tag, int defaultValue) {
        HookResult r = new HookBuilder().preInvoke(100022, "android/media/ExifInterface", "getAttributeInt", exifInterface, new Object[]{tag, defaultValue}, "int", new HookExtraInfo(false, "(Ljava/lang/String;I)I"));
        if (r.isIntercepted()) {
            return (int) r.getResult();
        } else {
            return exifInterface.getAttributeInt(tag, defaultValue);
        }
    }

    /**
     * Compresses one PhotoModel off the main thread and hands it back on the main thread, changing
     * it in place by replacing its original path with the compressed file's path.
     * onCompressSuccess or onCompressFail runs inside doInBackground, before onCompressDone runs
     * from onPostExecute.
     */
    static class CompressTask extends AsyncTask<PhotoModel, Void, PhotoModel> {

        CompressCallback listener;
        Context context;
        private int maxWidth;
        private int maxHeight;

        /**
         * uploadPhotos passes retryTimeoutMillis as maxWidth and timeoutMillis as maxHeight.
         */
        CompressTask(CompressCallback listener, Context context, int maxWidth, int maxHeight) {
            this.listener = listener;
            this.context = context;
            this.maxHeight = maxHeight;
            this.maxWidth = maxWidth;
        }


        @Override
        public PhotoModel doInBackground(PhotoModel... rawPhotoModel) {
            return compressPhoto(rawPhotoModel);
        }

        @Override
        public void onPostExecute(PhotoModel photoModel) {
            onCompressed(photoModel);
        }

        /**
         * Only the first element of the array is read or changed.
         */
        public PhotoModel compressPhoto(PhotoModel... photoModel) {
            String originalPath = photoModel[0].getOriginalPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only the image header is read into outWidth and
            // outHeight, and no pixels are allocated.
            BitmapFactory.decodeFile(originalPath, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;

            // Writes JPEG at quality 50 into the public Pictures directory. The builder receives
            // maxHeight as its max width and maxWidth as its max height.
            ImageCompressor compressor = new ImageCompressor(context)
                    .setQuality(50)
                    .setOutputDir(Environment.
                            getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                    .setFormat(Bitmap.CompressFormat.JPEG)
                    .setMaxWidth(maxHeight)
                    .setMaxHeight(maxWidth);

            try {
                File imgFile = compressor.compressToFile(new File(photoModel[0].getOriginalPath()));
                photoModel[0].setOriginalPath(imgFile.getAbsolutePath());
                listener.onCompressSuccess(1);
            } catch (Exception e) {
                // The retry sets the same bounds again on the same compressor, so only the quality
                // changes, from 50 to 75.
                compressor.setMaxHeight(maxWidth).setMaxWidth(maxHeight).setQuality(75);
                try {
                    File imgFile = compressor.compressToFile(new File(photoModel[0].getOriginalPath()));
                    photoModel[0].setOriginalPath(imgFile.getAbsolutePath());
                    listener.onCompressSuccess(2);
                } catch (Exception e2) {
                    // After the second failure the path is still the original, and finally still
                    // returns the model, so onCompressDone uploads the uncompressed file.
                    MyToast.show(context, context.getString(R.string.fail_to_compress));
                    listener.onCompressFail();
                }
            } finally {
                return photoModel[0];
            }

        }

        /**
         * Runs on the main thread; a null model is dropped without any callback.
         */
        public void onCompressed(PhotoModel model) {
            if (model != null) {
                listener.onCompressDone(model);
            }
        }

        /**
         * Implemented inline in uploadPhotos, which starts an upload from onCompressDone and sends
         * compression broadcasts from the other two callbacks.
         */
        public interface CompressCallback {
            void onCompressDone(PhotoModel photoModel);

            void onCompressFail();

            void onCompressSuccess(int times);
        }

    }
}
