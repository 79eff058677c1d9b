/*
 * Full-screen editor that posts a reward intro to the same setIntro endpoint as the other intro
 * screen. The cancel button, a tap on the container, and the back key all go through
 * backToRewards, which returns to MyRewardActivity and closes this screen. The finish button
 * submits the trimmed text only while no submission is already in flight, and the response and
 * error listener classes handle the result.
 */
package com.calvito.bcywebview.biz.main.mineinfo.reward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.api.RewardApi;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditRewardActivity extends BaseActivity implements View.OnClickListener {

    private TextView cancelView;
    private TextView finishView;
    private RelativeLayout container;
    private EditText commentEdit;
    TextView lengthCounter;
    /**
     * Defaults to false; onClick checks it to block a second submit while one is pending.
     */
    boolean isSubmitting;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openreward_edit);
        // Obtained before initViews so the queue exists before any click can reach submitComment.
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        initViews();
    }

    protected void initViews() {
        cancelView = (TextView) findViewById(R.id.iv_cancle);
        finishView = (TextView) findViewById(R.id.tv_finish);
        container = (RelativeLayout) findViewById(R.id.container);

        lengthCounter = (TextView) findViewById(R.id.show_length);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        commentEdit.addTextChangedListener(new CommentTextWatcher(this));

        cancelView.setOnClickListener(this);
        finishView.setOnClickListener(this);
        // A tap on the surrounding container also leaves the editor.
        container.setOnClickListener(this);
    }

    final void backToRewards() {
        Intent intent = new Intent(this.getContext(), MyRewardActivity.class);
        // Passes 0 under the "valueone" key to the rewards screen.
        intent.putExtra("valueone", 0);
        // With CLEAR_TOP, if MyRewardActivity is already in the task, everything above it is
        // removed rather than a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        // Called after finish so the fade animation replaces the default close transition.
        overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same return path, not the default finish, so the rewards screen is
        // always restarted with its extra.
        backToRewards();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancle:
                backToRewards();
                break;
            case R.id.tv_finish:
                if (!isSubmitting) {
                    submitComment();
                }
                break;
            case R.id.container:
                backToRewards();
                break;
            default:
                break;
        }
    }

    private void submitComment() {
        // Set before queueing so that repeated finish taps are ignored by the guard in onClick.
        isSubmitting = true;
        String url = "https://api.service.example/api/" + RewardApi.setIntro();
        List<HttpParam> paramList = new ArrayList<>();
        paramList.add(new HttpParam("token", UserManager.getCurrentUser(this)
                .getToken()));
        paramList.add(new HttpParam("intro", commentEdit.getText().toString().trim()));
        HashMap<String, String> param = HttpUtils.toParamMap(paramList);

        HttpRequest request = new HttpRequest(Request.Method.POST,
                url, param,
                new CommentResponseListener(this),
                new CommentErrorListener(this));
        requestQueue.add(request);
    }


}
