package com.calvito.bcywebview.biz.login;

import com.calvito.bcywebview.base.image.ImageHelper;
import com.calvito.bcywebview.biz.register.RegisterChooseHeadActivity;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;

/**
 * The older sign-in screen's end of a sign-in: a new user goes on to the avatar step, anyone else to the main
 * screen, and the sign-in screen closes; a failure shows its message there.
 */
class LoginCallbackImpl implements ImageHelper {
    private final LoginActivity activity;

    LoginCallbackImpl(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object isNew) {
        if (Boolean.TRUE.equals(isNew)) {
            IntentUtils.startActivity(activity, RegisterChooseHeadActivity.class);
        } else {
            ActivityNavigator.openMain(activity);
        }
        activity.finish();
    }

    @Override
    public void onFailure(String message) {
        activity.showError(message);
    }
}
