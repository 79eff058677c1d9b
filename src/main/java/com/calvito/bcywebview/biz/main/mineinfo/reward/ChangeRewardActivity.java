/*
 * Edits the current user's reward intro text. onCreate reads a PayStatus from the "valueone"
 * extra, sets up an action bar with a white save button, and prefills the edit field with the
 * stored intro rendered from HTML. The save click and the text watcher live in separate classes
 * that get this activity. submitIntro posts the trimmed text with the user's token, and the
 * response and error listener classes handle the result.
 */
package com.calvito.bcywebview.biz.main.mineinfo.reward;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.api.RewardApi;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.PayStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChangeRewardActivity extends BaseActivity {
    private ActionBarHelper actionBar;
    private View actionBarView;
    TextView lengthCounter;
    private EditText contentEdit;
    private RequestQueue requestQueue;
    private PayStatus payStatus;
    /**
     * Set to true before the intro request is queued, marking a submission in flight.
     */
    boolean isSubmitting = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changefeedintro);
        // initData must come before initViews, which reads payStatus; a missing extra leaves it
        // null and initViews then throws.
        initData();
        initActionBar();
        initViews();
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(getContext());
        Intent intent = getIntent();
        payStatus = (PayStatus) intent.getSerializableExtra("valueone");
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView, false);
        actionBar.setTitle((CharSequence) getString(R.string.feed_des));
        actionBar.setRightText(getString(R.string.save));

        TextView saveButton = (TextView) actionBarView
                .findViewById(R.id.base_action_bar_right_text);
        saveButton.setTextColor(getResources().getColorStateList(R.color.white));
        // The listener gets the activity so it can call submitIntro.
        saveButton.setOnClickListener(new SaveClickListener(this));
    }

    protected void initViews() {
        lengthCounter = (TextView) findViewById(R.id.show_length);
        contentEdit = (EditText) findViewById(R.id.et_desc);
        contentEdit.addTextChangedListener(new IntroTextWatcher(this));
        // Html.fromHtml turns stored markup into displayed text, so what is later submitted is
        // that plain text, not the original markup.
        if (!TextUtils.isEmpty(payStatus.getIntro())) {
            contentEdit.setText(Html.fromHtml(payStatus.getIntro()));
        }
    }

    final void submitIntro() {
        isSubmitting = true;
        String url = "https://api.service.example/api/" + RewardApi.setIntro();
        List<HttpParam> paramList = new ArrayList<>();
        paramList.add(new HttpParam("token", UserManager.getCurrentUser(this)
                .getToken()));
        // Leading and trailing whitespace is removed before sending; an all-blank field sends an
        // empty intro.
        paramList.add(new HttpParam("intro", contentEdit.getText().toString().trim()));
        HashMap<String, String> param = HttpUtils.toParamMap(paramList);

        HttpRequest request = new HttpRequest(Request.Method.POST,
                url, param,
                new IntroResponseListener(this),
                new IntroErrorListener(this));
        requestQueue.add(request);
    }


}
