package com.calvito.bcywebview.biz.register;

import com.calvito.bcywebview.base.image.ImageHelper;
import com.calvito.bcywebview.utils.intent.IntentUtils;

/**
 * The email sign-up's end: the new account goes on to the avatar step, as the phone sign-up does; a failure shows
 * its message on the sign-up screen.
 */
class RegisterCallbackImpl implements ImageHelper {
    private final RegisterActivity activity;

    RegisterCallbackImpl(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        IntentUtils.startActivity(activity, RegisterChooseHeadActivity.class);
    }

    @Override
    public void onFailure(String message) {
        activity.b(message);
    }
}
