/*
 * Shows a two-entry list dialog on the given activity. The first entry shows titleSplit in the
 * publish dark-red color and runs splitOnclickListener. The second shows titleManager in the
 * default color and runs managerOnclickListener.
 */
package com.garnomex.biz.publish.component.view;

import android.app.Activity;
import android.view.View;

import com.garnomex.biz.publish.R;
import com.garnomex.design.dialog.ListDialog;
import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * ActionSheet工具类
 */

public class ActionSheetHelper {

    public static ChangeQuickRedirect changeQuickRedirect;


    public static void showActionSheet(View.OnClickListener splitOnclickListener,
                                       String titleSplit,
                                       View.OnClickListener managerOnclickListener,
                                       String titleManager,
                                       Activity activity
    ) {
        // When the patch proxy reports this call as supported, the call is already handled, so no
        // dialog is built here.
        if (PatchProxy.proxy(new Object[]{splitOnclickListener, titleSplit, managerOnclickListener, titleManager, activity},
                null, changeQuickRedirect, true, 10820).isSupported) {
            return;
        }
        new ListDialog.Builder(activity)
                .addItem(titleSplit, App.context().getResources().getColor(R.color.publish_darkred)
                        , splitOnclickListener)
                .addItem(titleManager, managerOnclickListener)
                .create().safeShow();
    }


}
