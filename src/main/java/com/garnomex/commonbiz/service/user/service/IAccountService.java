/*
 * Declares account entry points on top of ICMCService: opening the login page, replacing or
 * switching to quick login, authorizing with a third-party auth code whose outcome goes to an
 * AuthListener, and binding a phone number. The four string constants are fixed source tags, and
 * several methods take a String source. switchBindPhone also takes an Activity and a request code.
 */
package com.garnomex.commonbiz.service.user.service;

import android.app.Activity;
import android.content.Context;

import com.garnomex.commonbiz.auth.thirdplatform.AuthListener;
import com.garnomex.lib.cmc.service.ICMCService;

public interface IAccountService extends ICMCService {
    String APPLY_HASHTAG = "apply_hashtag";
    String PUBLISH_ITEM="publish_item";
    String CREATE_SERIAL = "create_serial";
    String SOURCE_THIRD_LOGIN = "third_login";
    void goLoginPage(Context context, String source);

    void replaceLogin(Context context);

    void goDouyinAuth(Context context, String auth_code, AuthListener authListener);

    void replaceLoginToQuickLogin(Context context, String from, String target_page, String sub_tab);

    void bindPhone(Context context, String source);

    void switchBindPhone(Activity activity, int requestCode, String source);

    void bindPhoneForRegister(Context context, String userName, String from_page, boolean user_login);
}
