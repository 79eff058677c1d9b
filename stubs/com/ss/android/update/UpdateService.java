package com.ss.android.update;

import android.content.Context;

/**
 * Stand-in for the vendor update SDK's service (not served by any registry): the calls the app
 * makes; {@link UpdateServiceImpl} answers them.
 */
public interface UpdateService {
    void setCustomUpdateDialog(l customDialog, i defaultDialog);

    void checkUpdate(int scene, o listener, boolean forceUpdate);

    boolean isCanUpdate(boolean preDownload);

    void removeUpdateStatusListener(o listener);

    void showUpdateDialog(int scene, Context context, boolean forceUpdate, String title, String extra);

    int getVersionCode();

    String getWhatsNew();

    boolean isForceUpdate();

    void clickUpdateButton(boolean forceUpdate);

    void startDownload();

    void clickCloseButton(boolean forceUpdate);

    void showUpdateDialogScene(boolean forceUpdate);

    void exitUpdate();
}
