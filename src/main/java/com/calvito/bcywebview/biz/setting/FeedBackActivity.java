/*
 * Collects free-text feedback and posts it to the feedback API through Volley, together with the
 * app version, OS release and device model. It also shows a remaining-character counter near 500
 * and opens four help pages. onCreate runs initArgs, initUi, initActionbar and initAction in that
 * order, and submitOpinion later reads the request queue and version strings that initArgs filled.
 * The isSubmitting flag is shared by the commit handler and the response callbacks so that only
 * one submission is pending at a time. On status 1 the activity finishes.
 */
package com.calvito.bcywebview.biz.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiPaths;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.biz.web.activity.WebActivity;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.NetworkUtils;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private EditText feedbackInput;

    private View moreWordLayout;
    private TextView wordCountView;
    private View actionBarView;
    private ActionBarHelper actionBar;

    private RequestQueue requestQueue;

    private String appVersion;
    private String systemVersion;
    private String deviceModel;

    /**
     * Becomes true just before a request is queued and returns to false on any outcome that does
     * not close the screen; while it is true, further commit taps are dropped.
     */
    private boolean isSubmitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);

        // initUi must run before initAction, because the text watcher is attached to the EditText
        // that initUi looks up.
        initArgs();
        initUi();
        initActionbar();
        initAction();
    }

    @Override
    protected void initArgs() {
        requestQueue = RequestQueueHolder.getRequestQueue(this);
        appVersion = getAppVersion();
        systemVersion = getSystemVersion();
        deviceModel = getDeviceModel();
    }

    /**
     * Looks up this package's versionName. If the lookup throws NameNotFoundException the empty
     * string is returned, so the "version" parameter is then sent empty.
     */
    private String getAppVersion() {
        String appVersion = "";
        PackageManager pm = getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Joins "Android" and the release with no space between them, e.g. release "9" gives
     * "Android9".
     */
    private String getSystemVersion() {
        StringBuilder sb = new StringBuilder();
        sb.append("Android" + Build.VERSION.RELEASE);
        return sb.toString();
    }

    private String getDeviceModel() {
        return new Build().MODEL;
    }

    @Override
    protected void initUi() {
        feedbackInput = (EditText) findViewById(R.id.et_feedback);
        moreWordLayout = findViewById(R.id.ll_moreword);
        wordCountView = (TextView) findViewById(R.id.tv_num);
        findViewById(R.id.post_one).setOnClickListener(this);
        findViewById(R.id.post_two).setOnClickListener(this);
        findViewById(R.id.post_three).setOnClickListener(this);
        findViewById(R.id.post_four).setOnClickListener(this);
    }

    @Override
    protected void initAction() {
        feedbackInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Show the remaining characters once the text nears the 500 limit
                int length = s.toString().length();
                // Traced: 490 characters shows "10" and 495 shows "5", while 489 hides the row.
                // INVISIBLE keeps the row's space so the layout does not jump, and text beyond 500
                // shows a negative count, e.g. 503 gives "-3".
                if (length >= 490) {
                    // Appending "" turns the int into a String. TextView.setText(int) would treat
                    // the number as a string resource id.
                    wordCountView.setText(500 - length + "");
                    moreWordLayout.setVisibility(View.VISIBLE);
                } else {
                    moreWordLayout.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    @Override
    protected void initActionbar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView);
        actionBar.setTitle(getString(R.string.feed_back));
        actionBar.setRightText(getString(R.string.commit));
        actionBar.setListener(new ActionBarHelper.ActionBarListener() {

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onItemClick(int userId) {
                // Only the right-hand commit text submits. The text is trimmed first and may be
                // empty, and it is passed on as is.
                if (userId == R.id.base_action_bar_right_text) {
                    submitOpinion(feedbackInput.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each of the four help entries opens a fixed page in WebActivity; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.post_one:
                WebActivity.open(this, "https://app.example/static/post");
                break;

            case R.id.post_two:
                WebActivity.open(this, "https://app.example/static/postgroup");
                break;
            case R.id.post_three:
                WebActivity.open(this, "https://app.example/static/report");
                break;
            case R.id.post_four:
                WebActivity.open(this, "https://app.example/static/share");
                break;

            default:
                break;
        }
    }

    private void submitOpinion(String content) {
        if (isSubmitting) {
            return;
        }
        // The network check runs before the flag is set, so after the offline toast the user can
        // simply tap commit again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            MyToast.show(FeedBackActivity.this,
                    getString(R.string.net_check_first));
            return;
        }
        isSubmitting = true;
        String url = "https://api.app.example/api/" + ApiPaths.getFeedbackApiPath();
        List<HttpParam> params = new ArrayList();
        // Sends the current user's token as session_key. HttpUtils.toParamMap turns the five
        // name/value pairs into the map that the request carries.
        params.add(new HttpParam("session_key", UserManager
                .getCurrentUser(this).getToken()));
        params.add(new HttpParam("opinion", content));
        params.add(new HttpParam("version", appVersion));
        params.add(new HttpParam("system", systemVersion));
        params.add(new HttpParam("device", deviceModel));
        HashMap<String, String> map = HttpUtils.toParamMap(params);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body must hold an int "status" and a string "data", and "data" is shown
                    // as a toast in both branches. A missing key or a malformed body throws
                    // JSONException, which clears the flag and shows the generic network error.
                    JSONObject data = new JSONObject(response);
                    int status = data.getInt("status");
                    String info = data.getString("data");
                    switch (status) {
                        case 1:
                            MyToast.show(FeedBackActivity.this, info);
                            // On success the flag is left set, because the screen is closing
                            // anyway.
                            finish();
                            break;

                        default:
                            MyToast.show(FeedBackActivity.this, info);
                            isSubmitting = false;
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isSubmitting = false;
                    MyToast.show(FeedBackActivity.this,
                            getString(R.string.network_error));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A transport error only clears the flag, so the commit button works again.
                isSubmitting = false;
            }
        };
        // This first ApiRequest carries the error listener and is passed as the last argument of
        // the POST request, which is the only one added to the queue.
        ApiRequest request = new ApiRequest(errorListener, listener,
                url, this, map);
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, url, map, listener,
                request);
        requestQueue.add(apiRequest);

    }
}
