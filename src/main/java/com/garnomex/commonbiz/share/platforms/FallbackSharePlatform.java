/*
 * Stands in for a share platform that cannot be used. It reports success under the fallback's
 * platform, shows the fallback UI if one is set, and then either copies the fallback text to the
 * clipboard or saves the fallback image into a DCIM subfolder. The param passed to share is
 * ignored, and all content comes from the ShareFallback given to the constructor. Saved images are
 * announced with a media-scanner broadcast so they show up in the gallery.
 */
package com.garnomex.commonbiz.share.platforms;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.garnomex.commonbiz.share.base.ShareAction;
import com.garnomex.commonbiz.share.base.ShareCallback;
import com.garnomex.commonbiz.share.base.ShareResult;
import com.garnomex.commonbiz.share.fallback.ShareFallback;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareImageOnlyParam;
import com.garnomex.commonbiz.share.param.ShareImage;
import com.garnomex.commonbiz.share.param.ShareTextParam;
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam;
import com.garnomex.commonbiz.share.util.ShareImageUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * 平台不可用时用于兜底的分享
 * 兜底时仅仅是拷贝文字和下载图片到本地
 */
public class FallbackSharePlatform implements ShareAction {
    /**
     * Supplies the platform id, the optional UI, the pic-share flag and the content param that
     * share reads. It is set once, in the constructor.
     */
    private ShareFallback fallback;

    public FallbackSharePlatform(ShareFallback fallback) {
        this.fallback = fallback;
    }

    @Override
    public void share(Activity activity, IShareParam shareParam, ShareCallback callback) {
        // Reads the fallback's own param rather than shareParam, so the caller's content never
        // reaches this path.
        IShareParam fallbackParam = fallback.getParam();
        if (callback != null) {
            callback.onSuccess(new ShareResult(fallback.getPlat()));
        }
        if (fallback.getFallbackUI() != null) {
            fallback.getFallbackUI().show(activity);
        }
        // Text mode needs a ShareTextParam and copies its content rather than its link. Any other
        // param type ends the call after success was already reported.
        if (!fallback.isPicShare()) {
            if (!(fallbackParam instanceof ShareTextParam)) {
                return;
            }
            ShareTextParam textParam = (ShareTextParam) fallbackParam;

            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("shareContent", textParam.getContent());
            if (clipboard != null) {
                setPrimaryClipSafely(clipboard, clipData);
            }
        } else {
            // Image mode accepts only the image of a text-with-image param or the source of an
            // image-only param. Other param types, or a null image, end the call quietly.
            ShareImage param;
            if (fallbackParam instanceof ShareTextWithImageParam) {
                param = ((ShareTextWithImageParam) fallbackParam).getImage();
            } else if (fallbackParam instanceof ShareImageOnlyParam) {
                param = ((ShareImageOnlyParam) fallbackParam).getImageSource();
            } else {
                return;
            }
            if (param == null) {
                return;
            }

            try {
                // A URL takes priority over a bitmap: the image is downloaded to a file named
                // after the URL. Without a URL, the bitmap is saved to a file named from its hash
                // code plus ".jpg". With neither, nothing is saved and nothing is broadcast.
                if (!TextUtils.isEmpty(param.getUrl())) {
                    File file = createImageFile(param.getUrl());
                    ShareImageUtil.downloadImage2(param.getUrl(), file);
                    final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    activity.sendBroadcast(intent);
                } else if (param.getBitmap() != null) {
                    File file = createImageFile(param.getBitmap().hashCode() + ".jpg");
                    ShareImageUtil.saveBitmap(param.getBitmap(), file);
                    final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    activity.sendBroadcast(intent);
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Builds the target file inside the DCIM subfolder, creating that folder on every call. The
     * URL-encoded string becomes the file name, and an extension is added for the first of "png",
     * "jpg" or "gif" found anywhere in the raw string. For "12345.jpg" the result is
     * "12345.jpg.jpg". A string containing none of the three gets no extension.
     */
    private static File createImageFile(String s) {
        // The one-argument encode uses the platform default charset and turns characters such as
        // "/" and ":" into percent escapes, so a whole URL fits in a single file name.
        String encodedString = URLEncoder.encode(s);
        File storageDir = ensureDcimDirectory("\u534a\u6b21\u5143");

        File destinationFile;
        if (s.contains("png")) {
            destinationFile = new File(storageDir.getAbsolutePath(),
                    encodedString + ".png");
        } else if (s.contains("jpg")) {
            destinationFile = new File(storageDir.getAbsolutePath(),
                    encodedString + ".jpg");
        } else if (s.contains("gif")) {
            destinationFile = new File(storageDir.getAbsolutePath(),
                    encodedString + ".gif");
        } else {
            destinationFile = new File(storageDir.getAbsolutePath(),
                    encodedString);
        }
        return destinationFile;
    }

    /**
     * Resolves the named folder under the public DCIM directory. mkdirs returns false when the
     * folder already exists, so an error is logged only if the path is still not a directory
     * afterwards. The File is returned either way, so a missing folder surfaces later as an
     * IOException in share.
     */
    private static File ensureDcimDirectory(String directoryName) {
        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM), directoryName);

        boolean createSuccess = storageDir.mkdirs();
        if (!createSuccess && !storageDir.isDirectory()) Log.e("Directory", "Directory not created");

        return storageDir;
    }

    private static void setPrimaryClipSafely(ClipboardManager clipboard, ClipData clipData) {
        clipboard.setPrimaryClip(clipData);
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    /**
     * Always reports installed, because this path relies only on the clipboard and local storage.
     */
    @Override
    public boolean isInstalled(Context context) {
        return true;
    }

    @Override
    public void release() {

    }
}
