/*
 * Hands PlatformAuthorizer a QqAuth built on the activity, so QQ authorization runs through its
 * shared result translation.
 */
package com.calvito.bcywebview.biz.account.auth.qq;

import android.app.Activity;

import com.calvito.bcywebview.biz.account.auth.PlatformAuthorizer;
import com.garnomex.commonbiz.auth.thirdplatform.qq.QqAuth;

/**
 * QQ sign-in for AuthActivity: the app's QqAuth.
 */
public class QqAuthorizer extends PlatformAuthorizer {
    public QqAuthorizer(Activity activity) {
        super(new QqAuth(activity));
    }
}
