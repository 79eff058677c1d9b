/*
 * Signs a user in through the Tencent QQ SDK and registers the QQ account with the app's server.
 * onCreate builds the Tencent client and starts login. The SDK result comes back through
 * onActivityResult to QQLoginListener, which stores the token on the client and copies token,
 * expiry and open id into fields and into a QQMessage published on
 * BaseApplication.currentQqMessage. It then asks for the user profile, and UserInfoListener takes
 * the nickname and calls submitQqInfo, which posts the QQ data to the register endpoint. A cancel
 * or SDK error in either listener finishes the activity.
 */
package com.calvito.bcywebview.biz.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiPaths2;
import com.garnomex.app.BaseApplication;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.daoexample.model.QQMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QQEntryActivity extends Activity
{
    /**
     * Token, expiry and open id are filled in QQLoginListener.onComplete and read later by
     * submitQqInfo.
     */
    private String accessToken;
    private String expiresIn;
    private String openId;
    private Tencent mTencent;
    private RequestQueue requestQueue;
    private QQMessage qqMessage;
    private QQLoginListener loginListener;
    /**
     * Set from the profile's nickname and may be empty, in which case submitQqInfo leaves out
     * qq_name.
     */
    String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        this.loginListener = new QQEntryActivity.QQLoginListener();
        this.login();
    }

    public void login()
    {
        // A fresh QQMessage per login attempt; the login listener fills it and publishes it
        // application-wide.
        this.qqMessage = new QQMessage();
        this.requestQueue = RequestQueueProvider.getRequestQueue(this);
        // With a session already valid, nothing is fetched or submitted and the activity just
        // closes.
        if(!this.mTencent.isSessionValid())
        {
            this.mTencent.login(this, "get_info,get_user_info,get_simple_userinfo", this.loginListener);
        }
        else
        {
            this.finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(data != null)
        {
            // The SDK parses the login result and calls loginListener; a null intent means there
            // is no result, so the activity closes.
            Tencent.onActivityResultData(requestCode, resultCode, data, this.loginListener);
        }
        else
        {
            this.finish();
        }

    }

    private void saveToken(JSONObject json)
    {
        try
        {
            // getString throws JSONException when a key is absent, which lands in the catch and
            // shows the auth-failed toast before finishing; keys that are present but empty just
            // skip setting the session.
            String token = json.getString("access_token");
            String expires = json.getString("expires_in");
            String openid = json.getString("openid");
            if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openid))
            {
                this.mTencent.setAccessToken(token, expires);
                this.mTencent.setOpenId(openid);
            }
        }
        catch (Exception e)
        {
            MyToast.show(this, this.getString(R.string.author_fail));
            this.finish();
        }

    }

    private void fetchUserInfo()
    {
        // Relies on the token that saveToken placed on the client; without a valid session no
        // profile request is made and the flow stops here.
        if(this.mTencent != null && this.mTencent.isSessionValid())
        {
            UserInfo userInfo = new UserInfo(this, this.mTencent.getQQToken());
            userInfo.getUserInfo(new QQEntryActivity.UserInfoListener());
        }
    }

    private void submitQqInfo()
    {
        QQRegisterRequestListener successListener = new QQRegisterRequestListener(this);
        QQRegisterErrorListener errorListener = new QQRegisterErrorListener(this);
        HashMap params = new HashMap();
        ArrayList list = new ArrayList();
        list.add(new HttpParam("etime", this.expiresIn));
        list.add(new HttpParam("unid", this.openId));
        // The nickname is also copied onto the shared QQMessage, so code reading currentQqMessage
        // sees the same name that is sent to the server.
        if(!TextUtils.isEmpty(this.nickname))
        {
            list.add(new HttpParam("qq_name", this.nickname));
            BaseApplication.currentQqMessage.qqName = this.nickname;
        }

        list.add(new HttpParam("qq_token", this.accessToken));
        params = HttpUtils.toParamMap(list);
        // Queued on the activity's request queue; both reply listeners are built with this
        // activity.
        HttpRequest request = new HttpRequest(1, "https://api.host.example/api/" + ApiPaths2.getQqRegisterPath(), params, successListener, errorListener);
        this.requestQueue.add(request);
    }

    String handleResponse(String response)
    {
        // Returns success when status is 1, after saving the data object as the user. Returns
        // nodata for any other status, after toasting the server's data text. Returns error when
        // the body is not the expected JSON, for example when the status key is missing.
        String result = "error";
        try
        {
            JSONObject json = new JSONObject(response);
            if(json.getInt("status") == 1)
            {
                UserManager.saveUserInfo(json.getJSONObject("data"), this);
                result = "success";
            }
            else
            {
                MyToast.show(this, String.format("%s喵!", json.getString("data")));
                result = "nodata";
            }
        }
        catch (JSONException e)
        {
            ;
        }

        return result;
    }

    private class UserInfoListener implements IUiListener
    {
        @Override
        public void onError(UiError error)
        {
            QQEntryActivity.this.finish();
        }

        @Override
        public void onCancel()
        {
            QQEntryActivity.this.finish();
        }

        @Override
        public void onComplete(Object response)
        {
            try
            {
                JSONObject json = (JSONObject)response;
                // A nonzero ret marks a failed profile query, and the activity closes without
                // registering.
                if(json.optInt("ret") != 0)
                {
                    QQEntryActivity.this.finish();
                    return;
                }

                QQEntryActivity.this.nickname = json.optString("nickname");
                QQEntryActivity.this.submitQqInfo();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    private class QQLoginListener implements IUiListener
    {
        @Override
        public void onComplete(Object response)
        {
            try
            {
                JSONObject json = new JSONObject(response.toString());
                // saveToken runs first so the client carries the token and open id before
                // fetchUserInfo checks the session.
                QQEntryActivity.this.saveToken(json);
                QQEntryActivity.this.openId = StringUtils.optString(json, "openid");
                QQEntryActivity.this.expiresIn = StringUtils.optString(json, "expires_in");
                QQEntryActivity.this.accessToken = StringUtils.optString(json, "access_token");
                QQEntryActivity.this.qqMessage.unid = QQEntryActivity.this.openId;
                QQEntryActivity.this.qqMessage.expires = QQEntryActivity.this.expiresIn;
                QQEntryActivity.this.qqMessage.qqToken = QQEntryActivity.this.accessToken;
                // Publishing the filled message here lets submitQqInfo add the nickname to the
                // same object later.
                BaseApplication.currentQqMessage = QQEntryActivity.this.qqMessage;
                QQEntryActivity.this.fetchUserInfo();
            }
            catch (Exception e)
            {
                // A parse failure shows the auth-failed toast; the nested catch keeps a failing
                // toast from escaping the callback.
                try
                {
                    MyToast.show(QQEntryActivity.this, QQEntryActivity.this.getString(R.string.author_fail));
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }

        }

        @Override
        public void onError(UiError error)
        {
            QQEntryActivity.this.finish();
            Log.d("onError", "qq BaseUiListener onError");
        }

        @Override
        public void onCancel()
        {
            QQEntryActivity.this.finish();
            Log.d("onCancel", "qq BaseUiListener onCancel");
        }
    }
}
