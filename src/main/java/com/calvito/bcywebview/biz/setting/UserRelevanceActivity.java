/*
 * Shows which phone number and Weibo account are linked to the current user, and starts linking
 * whichever is missing. fetchData posts the token, and refreshRelevance fills the two labels from
 * userRelevance with either the bound name or a click-to-bind prompt. Clicking an unlinked phone
 * row opens BindPhoneActivity for a result, and a successful result triggers a fresh fetch.
 * Clicking an unlinked Weibo row starts SDK authorization. handleWeiboToken then turns the
 * returned bundle into a token and uid and looks up the Weibo user, and bindSinaAccount posts the
 * account details to the server.
 */
package com.calvito.bcywebview.biz.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiPaths2;
import com.garnomex.commonbiz.auth.thirdplatform.sina.WeiboUserApi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.biz.register.BindPhoneActivity;
import com.calvito.bcywebview.utils.constants.AppConstants;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import de.greenrobot.daoexample.model.UserRelevance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserRelevanceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Separates the phone-binding result from results meant for the Weibo SDK in onActivityResult.
     */
    private static int bindPhoneRequestCode = 1000;
    LoadingHelper progressHelper;
    private TextView phoneNumText;
    private ActionBarHelper actionBar;
    private TextView weiboNameText;
    private AuthInfo weiboAuth;
    private IWBAPI ssoHandler;
    private RequestQueue requestQueue;
    /**
     * Stays null until loaded, and clicks on either row do nothing while it is null.
     */
    UserRelevance userRelevance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userrelevance_layout);
        initData();
        initActionBar();
        initViews();
        initListeners();
        // initProgress must come before fetchData so the loading view is up while the request
        // runs.
        initProgress();
        fetchData();
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        // The SDK is registered here, before any click can reach startWeiboAuthorize, because
        // authorize runs on ssoHandler.
        weiboAuth = new AuthInfo(this, AppConstants.WEIBO_APP_KEY,
                "http://service.example/public/sinalogin",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = WBAPIFactory.createWBAPI(this);
        ssoHandler.registerApp(this, weiboAuth);
    }

    protected void initActionBar() {
        View actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView, false);
        actionBar.setTitle((CharSequence) getString(R.string.account_relevance));
    }

    protected void initViews() {
        phoneNumText = (TextView) findViewById(R.id.tv_phone_num);
        weiboNameText = (TextView) findViewById(R.id.tv_weibo_name);
    }

    protected void initListeners() {
        findViewById(R.id.rl_bindphone).setOnClickListener(this);
        findViewById(R.id.rl_bindsina).setOnClickListener(this);
    }

    protected void initProgress() {
        View progressView = findViewById(R.id.base_progressbar);
        progressHelper = new LoadingHelper(progressView);
        progressHelper.setRetryListener(new ProgressRetryListener(this));
        progressHelper.showLoading();
    }

    @Override
    protected void fetchData() {
        // The tree's request for the account's links (BCYUserApi.getTokenRelevance), which answers its UserRelevance.
        String url = "https://api.service.example/apiv2/token/relevance";
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("token", UserManager.getCurrentUser(this)
                .getToken()));
        HashMap<String, String> paramMap = HttpUtils.toParamMap(params);
        UserRelevanceErrorListener errorListener = new UserRelevanceErrorListener(
                this);

        UserRelevanceSuccessListener successListener = new UserRelevanceSuccessListener(
                this);
        ApiRequest request = new ApiRequest(successListener,
                errorListener, url, this, paramMap);
        HttpRequest httpRequest = new HttpRequest(Request.Method.POST, url, paramMap, successListener, request);
        requestQueue.add(httpRequest);
    }

    /**
     * userRelevance must be non-null here. Each row shows the bound name only when its entry
     * exists and isBind is true, and shows the click-to-bind text otherwise.
     */
    final void refreshRelevance() {
        if (userRelevance.getMobile() != null && userRelevance.getMobile().isBind()) {
            phoneNumText.setText(userRelevance.getMobile().getName());
        } else {
            phoneNumText.setText(getString(R.string.click_to_bind));
        }
        if (userRelevance.getWeibo() != null && userRelevance.getWeibo().isBind()) {
            weiboNameText.setText(userRelevance.getWeibo().getName());
        } else {
            weiboNameText.setText(getString(R.string.click_to_bind));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bindphone:
                if (userRelevance != null) {
                    // A bound phone row ignores the click; a missing or unbound entry opens the
                    // binding screen with bindPhoneRequestCode.
                    if (userRelevance.getMobile() == null || !userRelevance.getMobile().isBind()) {
                        startActivityForResult(new Intent(this,
                                BindPhoneActivity.class), bindPhoneRequestCode);
                    }
                }
                break;
            case R.id.rl_bindsina:
                if (userRelevance != null) {
                    if (userRelevance.getWeibo() == null || !userRelevance.getWeibo().isBind()) {
                        startWeiboAuthorize();
                    }
                }
                break;
        }
    }

    private void startWeiboAuthorize() {
        // Results that come back through onActivityResult are forwarded to the SDK there via
        // authorizeCallback.
        ssoHandler.authorize(this, new WeiboAuthListener(this));
    }

    void handleWeiboToken(Bundle values) throws Exception {
        // parseAccessToken reads the token fields from the bundle the SDK returned.
        Oauth2AccessToken accessToken = Oauth2AccessToken
                .parseAccessToken(values);
        WeiboUserApi sinaUserInfoRequest = new WeiboUserApi();
        // Long.parseLong throws NumberFormatException for a uid that is not a decimal number, and
        // the throws clause passes it to the caller. The parsed uid is turned back into text for
        // the user-info request and is also handed to the listener.
        Long uid = Long.parseLong(accessToken.getUid());
        sinaUserInfoRequest.fetchUserInfo(String.valueOf(uid), accessToken.getAccessToken(), new BindSinaUserListener(this,
                accessToken, uid));
    }

    /**
     * Adds the current user's token to the four Weibo values and posts them to the bind path; the
     * values are sent as given, with no checks here.
     */
    final void bindSinaAccount(String unid, String sina_name, String etime,
                               String sina_token) {
        List<HttpParam> params = new ArrayList<>();
        String url = "https://api.service.example/api/" + ApiPaths2.bindSinaPath();
        params.add(new HttpParam("token", UserManager.getCurrentUser(this)
                .getToken()));
        params.add(new HttpParam("unid", unid));
        params.add(new HttpParam("sina_token", sina_token));
        params.add(new HttpParam("sina_name", sina_name));
        params.add(new HttpParam("etime", etime));

        BindSinaSuccessListener successListener = new BindSinaSuccessListener(
                this);
        BindSinaErrorListener errorListener = new BindSinaErrorListener(this);
        HashMap<String, String> paramMap = HttpUtils.toParamMap(params);
        HttpRequest request = new HttpRequest(Request.Method.POST, url,
                paramMap, successListener, errorListener);

        requestQueue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful phone-binding result refetches. A cancelled phone binding and every
        // other result go to the Weibo SDK, if it has been created.
        if (requestCode == bindPhoneRequestCode && resultCode == RESULT_OK) {
            fetchData();
        } else {
            if (ssoHandler != null) {
                ssoHandler.authorizeCallback(this, requestCode, resultCode, data);
            }
        }
    }
}
