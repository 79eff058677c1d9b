/*
 * Gives implementers a default thumbnail download that hands the URL and save path to the shared
 * Downloader and only logs the result.
 */
package com.ss.android.ugc.aweme.simkit.config.player.thumb;

import android.util.Log;

public interface IThumbDownloader {

    String TAG = "IThumbDownloader";

    /**
     * 下载执行入口
     * @param thumbUrl 要下载的链接
     * @param savePath 保存地址
     *
     */
    default void downloadThumb(String thumbUrl, String savePath) {
       // The result reaches only the log under TAG, and the method returns nothing, so callers
       // cannot learn whether the file was saved.
       Downloader.INSTANCE.download(thumbUrl, savePath, new Downloader.Callback<Boolean>() {
           @Override
           public void onSuccess(Boolean result) {
               Log.d(TAG, "onSuccess:" + result);
           }

           @Override
           public void onFailure(Throwable throwable) {
               Log.e(TAG, "onFailure:" + throwable.toString());
           }
       });
    }

}
