package com.ss.android.update;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the vendor update SDK's service implementation (not served by any registry): an
 * app-store/update check, so it knows of no newer version and every check answers "no update"
 * (status -2) unless {@link #setLatestVersion} has named one. Found through the service manager
 * (META-INF/services).
 */
public class UpdateServiceImpl implements UpdateService {
    private static volatile int latestVersionCode;
    private static volatile String latestWhatsNew;
    private static volatile boolean latestForceUpdate;

    private final List<o> listeners = new CopyOnWriteArrayList<>();
    private l customDialog;
    private i defaultDialog;

    /**
     * Names a newer version (0 for none), as a version check would have found it.
     */
    public static void setLatestVersion(int versionCode, String whatsNew, boolean forceUpdate) {
        latestVersionCode = versionCode;
        latestWhatsNew = whatsNew;
        latestForceUpdate = forceUpdate;
    }

    @Override
    public void setCustomUpdateDialog(l customDialog, i defaultDialog) {
        this.customDialog = customDialog;
        this.defaultDialog = defaultDialog;
    }

    @Override
    public void checkUpdate(int scene, o listener, boolean forceUpdate) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        int status = isCanUpdate(false) ? 1 : -2;
        for (o each : listeners) {
            each.a(status);
        }
    }

    @Override
    public boolean isCanUpdate(boolean preDownload) {
        return latestVersionCode > 0;
    }

    @Override
    public void removeUpdateStatusListener(o listener) {
        listeners.remove(listener);
    }

    @Override
    public void showUpdateDialog(int scene, Context context, boolean forceUpdate, String title, String extra) {
        if (!isCanUpdate(false)) {
            return;
        }
        if (customDialog != null) {
            if (!customDialog.a()) {
                customDialog.N_();
            }
        } else if (defaultDialog != null && !defaultDialog.a()) {
            defaultDialog.a(scene);
        }
    }

    @Override
    public int getVersionCode() {
        return latestVersionCode;
    }

    @Override
    public String getWhatsNew() {
        return latestWhatsNew;
    }

    @Override
    public boolean isForceUpdate() {
        return latestForceUpdate;
    }

    /**
     * The button clicks and dialog scenes are only reported by the SDK: nothing to do here.
     */
    @Override
    public void clickUpdateButton(boolean forceUpdate) {
    }

    /**
     * No package is ever offered for download here.
     */
    @Override
    public void startDownload() {
    }

    @Override
    public void clickCloseButton(boolean forceUpdate) {
    }

    @Override
    public void showUpdateDialogScene(boolean forceUpdate) {
    }

    /**
     * The app is exiting: the dialogs it set are let go.
     */
    @Override
    public void exitUpdate() {
        customDialog = null;
        defaultDialog = null;
    }
}
