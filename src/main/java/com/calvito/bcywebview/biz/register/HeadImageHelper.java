package com.calvito.bcywebview.biz.register;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.post.upload.UploadCallback;
import com.garnomex.design.toast.MyToast;

/**
 * Hears the sign-up avatar's upload: once it is taken the sign-up moves on, a failure is told and the screen stays.
 */
class HeadImageHelper implements UploadCallback {
    private final RegisterChooseHeadActivity activity;

    HeadImageHelper(RegisterChooseHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadStarted(String fatId) {
    }

    @Override
    public void onUploadFailed(String fatId) {
        activity.progressDialog.dismiss();
        MyToast.show(activity, activity.getString(R.string.failtouploadavatar));
    }

    @Override
    public void onUploadSucceeded(String fatId) {
        activity.progressDialog.dismiss();
        activity.goNext();
    }
}
