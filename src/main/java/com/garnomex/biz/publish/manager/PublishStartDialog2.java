package com.garnomex.biz.publish.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.garnomex.biz.publish.media.StringUtils2;

/**
 * The publish start menu shown as a dialog over the current screen: the start layout
 * (PublishStartView2) driven by the start presenter, which dispatches the chosen type; cancelling
 * dismisses it. The context must be an Activity.
 */
public class PublishStartDialog2 extends Dialog {

    public interface CancelCallback {
        void onCancel();
    }

    public static PublishStartDialog2 create(Context context, Bundle bundle) {
        return new PublishStartDialog2(context, bundle);
    }

    private PublishStartDialog2(Context context, Bundle bundle) {
        super(context);
        PublishStartView2 layout = new PublishStartView2();
        layout.bindView(new PublishStartPresenter((Activity) context, bundle, this::dismiss));
        boolean fromMain = bundle != null && StringUtils2.isEqual(StartPostActivity.TYPE_MAIN, bundle.getString(StartPostActivity.KEY_TYPE));
        setContentView(layout.createView(context, fromMain));
    }
}
