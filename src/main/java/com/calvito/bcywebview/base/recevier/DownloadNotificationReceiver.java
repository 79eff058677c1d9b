/*
 * Opens the download list screen whenever a broadcast reaches this receiver. The intent it sends
 * carries no extras, so the activity only shows the saved list and adds no new download.
 */
package com.calvito.bcywebview.base.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvito.bcywebview.biz.main.mineinfo.download.MineDownloadActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DownloadNotificationReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect patchRedirect;

    @Override
    public void onReceive(Context context, Intent intent) {
        // When PatchProxy reports support for index 100, the call goes to accessDispatch and the
        // local body is skipped.
        if (PatchProxy.isSupport(new Object[]{context, intent}, this, patchRedirect, false, 100, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, intent}, this, patchRedirect, false, 100, new Class[]{Context.class, Intent.class}, Void.TYPE);
        } else {
            Intent i = new Intent();
            i.setClass(context, MineDownloadActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity,
            // and startActivity from such a context throws without it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
