/*
 * Fetches the splash-screen configuration from the server and keeps a local copy of its cover
 * image. The response callback either clears the stored splash entry, when the version is -1, or
 * passes the info to cacheSplash. cacheSplash downloads the cover to a version-named file when the
 * server version is newer than the stored one or that file is missing. It then records the file
 * path, the version and the info as JSON in shared preferences.
 */
package com.calvito.bcywebview.base.service;

import android.app.IntentService;
import android.content.Intent;

import com.calvito.bcywebview.api.BcyConfigApi;
import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.garnomex.commonbiz.model.StartUpInfo;
import com.garnomex.commonbiz.util.BitmapUtil;
import com.garnomex.imageloader.NoOpImageDownloadListener;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.EmptyParamsRequest;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;

import java.io.File;

public class InitBackGroundService extends IntentService {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "InitBackGroundService";

    public InitBackGroundService() {
		super("InitBackGroundService");
	}

	public InitBackGroundService(String name) {
		super(name);
	}

	@Override
	public void onHandleIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 97).isSupported) {
            return;
        }
        try {
            //fetch splash data
            BCYCaller.call(BCYCaller.getService(BcyConfigApi.class).getSplash(EmptyParamsRequest.create()), new BCYDataCallback() {

                @Override
                public void onDataResult(Object data) {
                    handleStartUpInfo((StartUpInfo) data);
                }

                public void handleStartUpInfo(StartUpInfo startUpInfo) {
                    if (PatchProxy.proxy(new Object[]{startUpInfo}, this, changeQuickRedirect, false, 94).isSupported) {
                        return;
                    }
                    // A version of -1 downloads nothing and resets url and version exactly as
                    // CleanService does, yet the info JSON is still saved.
                    if (startUpInfo.getVersion() == -1) {
                        SPHelper.putString(InitBackGroundService.this, "initbackurl", "url", "");
                        SPHelper.putInt(InitBackGroundService.this, "initBackGround", "version", 0);
                        SPHelper.putString(InitBackGroundService.this, "initbackurl", "startup_page_infor", new Gson().toJson(startUpInfo));
                    } else {
                        cacheSplash(startUpInfo);
                    }
                }
            });
        } catch (Exception e) {
           e.printStackTrace();
        }
	}

    /**
     * 缓存开屏页内容
     */
    private void cacheSplash(final StartUpInfo startUpInfo) {
        if (PatchProxy.proxy(new Object[]{startUpInfo}, this, changeQuickRedirect, false, 100).isSupported) {
            return;
        }
        //get old version
        int oldVersion = SPHelper.getInt(this, "initBackGround",
                "version", 0);
        final int version = startUpInfo.getVersion();
        final String coverUrl = startUpInfo.getStart_cover();

        // The version is appended to the cache-directory string, so each version maps to its own
        // file path.
        final File splashFile = new File(BitmapUtil.getSplashCacheDirectory(getApplicationContext()) + version);
        // Stored 3 and server 4 downloads; stored 4 and server 4 with the file present does
        // nothing. Stored 4 and server 2 with its file missing also downloads, then writes 2 back
        // as the stored version.
        if (oldVersion < version || !splashFile.exists()) {//new version or missing file
            File splashFileFolder = new File(BitmapUtil.getSplashCacheDirectory(getApplicationContext()));
            if (!splashFileFolder.exists()) {
                splashFileFolder.mkdirs();
            }

            // The listener only logs the outcome and changes no preferences.
            ImageCacheManager.getImageLoader().downloadImage(coverUrl, splashFile, new NoOpImageDownloadListener() {
                @Override
                public void onSuccess(File file) {
                    if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 96).isSupported) {
                        return;
                    }
                    super.onSuccess(file);
                    Logger.i(TAG, "download splash success -> " + coverUrl);
                }

                @Override
                public void onFailed(String uri, Throwable throwable) {
                    if (PatchProxy.proxy(new Object[]{uri, throwable}, this, changeQuickRedirect, false, 95).isSupported) {
                        return;
                    }
                    super.onFailed(uri, throwable);
                    Logger.e(TAG, "download splash failed -> " + coverUrl);
                }

            });
            //set new value
            SPHelper.putString(this, "initbackurl", "url",
                    splashFile.getAbsolutePath());
            SPHelper.putInt(this, "initBackGround", "version",
                    version);
            SPHelper.putString(this, "initbackurl", "startup_page_infor",
                    new Gson().toJson(startUpInfo));
        }

    }

    @Override
	public void onStart(Intent intent, int startId) {
        if (PatchProxy.proxy(new Object[]{intent, new Integer(startId)}, this, changeQuickRedirect, false, 99).isSupported) {
            return;
        }
        super.onStart(intent, startId);
	}
}
