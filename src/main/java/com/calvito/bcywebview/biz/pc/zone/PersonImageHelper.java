package com.calvito.bcywebview.biz.pc.zone;

import com.calvito.bcywebview.base.image.ImageHelper;
import com.garnomex.design.toast.MyToast;

/** The avatar change's end: the upload dialog goes, and the profile loads again or the failure shows. */
class PersonImageHelper implements ImageHelper {
    private final NewPersonActivity owner;

    PersonImageHelper(NewPersonActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        owner.uploadDialog.dismiss();
        owner.loadUserDetail();
    }

    @Override
    public void onFailure(String message) {
        owner.uploadDialog.dismiss();
        MyToast.show(owner, message);
    }
}
