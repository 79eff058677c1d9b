/*
 * Shows whether reward payment is on, together with the reward intro, and lets the user flip that
 * setting. Every onResume posts a settings request, so the screen refreshes each time it returns
 * to the foreground, for example after the intro was edited elsewhere. refreshSwitch draws the
 * switch image and intro from payStatus, which must be set before it runs. toggleSwitch asks for
 * the opposite of the switch's current selected state, and the click-listener classes get this
 * activity so they can call it.
 */
package com.calvito.bcywebview.biz.main.mineinfo.reward;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.calvito.bcywebview.api.RewardApi;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.PayStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardSettingActivity extends BaseActivity {
    ImageView switchView;
    private  TextView introView;
    private RelativeLayout lineView;
    PayStatus payStatus;
    private RequestQueue requestQueue;
    /**
     * Created in initViews; this class never shows it itself.
     */
    LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        // Views and listeners are set up here, but loading waits for onResume, which runs after
        // onCreate, so the views exist when a response arrives.
        initData();
        initActionBar();
        initViews();
        initListeners();
    }

    protected void initActionBar() {
        View actionBarView = findViewById(R.id.base_action_bar);
        ActionBarHelper actionBarhelper = new ActionBarHelper(this, actionBarView,
                false);
        actionBarhelper.setTitle((CharSequence) getString(R.string.feed_setting));
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(getContext());
    }

    protected void loadData() {
        List<HttpParam> paramList = new ArrayList<HttpParam>();
        paramList.add(new HttpParam("token", UserManager.getCurrentUser(this)
                .getToken()));
        HashMap<String, String> param = HttpUtils.toParamMap(paramList);
        String url = "https://api.service.example/api/" + RewardApi.getSettings();
        SettingsResponseListener listener = new SettingsResponseListener(this);
        SettingsErrorListener errorListener = new SettingsErrorListener(this);

        ApiRequest request = new ApiRequest(errorListener, listener, url,
                this, param);
        HttpRequest jsonObjectRequest = new HttpRequest(Request.Method.POST,
                url, param, listener, request);
        // Posts only the user token; the listener classes handle the reply.
        requestQueue.add(jsonObjectRequest);
    }

    final void refreshSwitch() {
        // Throws if payStatus is still null. The switch's selected state mirrors the payment flag,
        // and toggleSwitch reads it back.
        if (payStatus.isPayment()) {
            switchView.setSelected(true);
            // On Lollipop and later the drawable is resolved against the theme; older versions use
            // the one-argument getDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                switchView.setImageDrawable(getResources().getDrawable(R.drawable.switch_on, getTheme()));
            } else {
                switchView.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            }
        } else {
            switchView.setSelected(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                switchView.setImageDrawable(getResources().getDrawable(R.drawable.switch_off, getTheme()));
            } else {
                switchView.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            }
        }
        // A null intro leaves whatever text is already shown.
        if (payStatus.getIntro() != null) {
            introView.setText(Html.fromHtml(payStatus.getIntro()));
        }
    }

    protected void initViews() {
        loadingDialog = new LoadingDialog(getContext(), R.style.Dialog);
        switchView = (ImageView) findViewById(R.id.switch_iv);
        introView = (TextView) findViewById(R.id.feed_intro);
        lineView = (RelativeLayout) findViewById(R.id.feed_line);
    }

    final void toggleSwitch() {
        String url = "https://api.service.example/api/" + RewardApi.setPaymentStatus();
        List<HttpParam> paramList = new ArrayList<>();
        paramList.add(new HttpParam("token", UserManager.getCurrentUser(this)
                .getToken()));
        // Requests the opposite of the currently shown state
        paramList.add(new HttpParam("is_open", switchView.isSelected() ? "0" : "1"));
        HashMap<String, String> param = HttpUtils.toParamMap(paramList);


        HttpRequest request = new HttpRequest(Request.Method.POST, url, param,
                new ToggleResponseListener(this),
                new SettingsErrorListener(this));
        requestQueue.add(request);
    }

    protected void initListeners() {
        switchView.setOnClickListener(new SwitchClickListener(this));

        lineView.setOnClickListener(new LineClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one right after onCreate.
        loadData();
    }
}
