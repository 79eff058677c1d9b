package com.garnomex.commonbiz.service.main.service;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.garnomex.lib.cmc.service.ICMCService;

public interface IMainRouterService extends ICMCService {

    static final int REQUEST_PHOTO_PREVIEW = 2;

    /**
     * 跳转专辑列表页
     *
     * @param path
     * @param fromName
     */
    void gotoCollectionDetail(Context context, String path, String fromName);


    /**
     * 跳转问题详情页
     *
     * @param context
     * @param gaskID
     */
    void gotoGaskDetail(Context context, String gaskID);

    /**
     * 跳转合集详情页
     *
     * @param context
     * @param setid
     */
    void gotoItemSetDetail(Context context, String setid);

    /**
     * 跳转App内置浏览器
     *
     * @param context
     * @param uri
     */
    void openWebView(Context context, Uri uri);

    /**
     * 打开本地相册预览界面
     *
     * @param activity
     * @param bundle
     */
    void goPhotoPreview(Activity activity, Bundle bundle);

}
