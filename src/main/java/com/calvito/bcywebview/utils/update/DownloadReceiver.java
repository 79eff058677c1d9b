/*
 * Reacts to the system broadcast sent when a DownloadManager download finishes: it finds where the
 * finished file lives and opens it with the package installer. onReceive reads the download id
 * from the intent, and queryDownloadUri turns that id into a Uri by reading the download's row. A
 * null Uri makes onReceive show a not-found toast instead of launching anything. Each method first
 * offers the call to PatchProxy and returns early if the proxy reports it as supported.
 */
package com.calvito.bcywebview.utils.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.garnomex.biz.base.R;
import com.garnomex.design.toast.MyToast;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DownloadReceiver extends BroadcastReceiver {
    // Hotfix hook; when set, patched method bodies are dispatched through PatchProxy
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the proxy result is supported, the rest of the body is skipped.
        if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 2214).isSupported) {
            return;
        }
        // Any exception in here is caught and printed, so a bad broadcast does not crash the
        // receiver; this includes a null action, which would throw on equals().
        try {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // Falls back to -1 when the intent carries no download id.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Uri uri = queryDownloadUri(manager, downloadId, context);

                if (uri != null) {
                    Intent install = new Intent();
                    // The launch below goes through the application context, which is not an
                    // Activity, so the new-task flag is required to start an activity from it.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                        // From Android 7.0 the Uri comes from the local URI column, and these
                        // flags give the installer read and write access to it.
                        install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    install.setAction(Intent.ACTION_VIEW);
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                    context.getApplicationContext().startActivity(install);
                } else {
                    try {
                        MyToast.show(context, context.getString(R.string.package_not_exist));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the Uri of a finished download, or null when the query gives no cursor or no row, or
     * when the local URI column is null on Android 7.0 and later. Each normal return that follows
     * a non-null cursor closes that cursor first.
     */
    private Uri queryDownloadUri(DownloadManager manager, long downloadId, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{manager, new Long(downloadId), context}, this, changeQuickRedirect, false, 2215);
        if (result.isSupported) {
            return (Uri) result.result;
        }
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            MyToast.show(context, context.getString(R.string.package_not_exist));
            return null;
        }
        // An empty cursor means no download matches the id, so the method returns null and
        // onReceive shows the not-found toast.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        Uri uri = null;
        //7.0及以上采用local_uri获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            if (fileUri != null) {
                uri = Uri.parse(fileUri);
            }
            cursor.close();
        } else {
            //7.0之前采用local_filename获取
            String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            uri = Uri.parse("file://" + filename);
            cursor.close();
        }

        return uri;
    }

}
