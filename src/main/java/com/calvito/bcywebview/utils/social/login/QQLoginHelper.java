package com.calvito.bcywebview.utils.social.login;

import android.app.Activity;

import com.bytedance.sdk.account.f.g;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.constants.AppConstants;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.garnomex.design.toast.MyToast;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;

/**
 * The older sign-in screens' Weibo sign-in: Weibo authorizes (the served SDK, as the app's own Weibo sign-in does),
 * and its token signs in through the account SDK's third-party sign-in; a success opens the main screen, a
 * failure shows the answer's message.
 */
public class QQLoginHelper {
    private final Activity activity;
    private final IWBAPI sso;

    public QQLoginHelper(Activity activity, IWBAPI sso) {
        this.activity = activity;
        this.sso = sso;
    }

    public void a() {
        sso.authorize(activity, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                g.d(activity).b(AppConstants.WEIBO_APP_KEY, "sina_weibo", token.getAccessToken(),
                        token.getExpiresTime(), null, response -> {
                            if (response.c) {
                                ActivityNavigator.openMain(activity);
                                activity.finish();
                            } else {
                                MyToast.show(activity, response.d);
                            }
                        });
            }

            @Override
            public void onError(UiError error) {
                MyToast.show(activity, activity.getString(R.string.login_failed));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /** The same as {@link #a()}, the name the visitor screen calls. */
    public void login() {
        a();
    }
}
