/*
 * Final step of editing a daily post. It reads ud_id from its intent and, on submit, hands that id
 * with the content, tag and authority to tagSaver. It then opens the detail screen for the ud_id
 * in the server's reply.
 */
package com.calvito.bcywebview.biz.write;

import android.content.Intent;
import android.view.View;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.complex.ComplexDetailActivity;
import com.google.gson.Gson;

import org.json.JSONObject;

public class DailyEditTagActivity extends WriteTagActivity {
    private String udId;

    @Override
    protected void initData() {
        super.initData();
        udId = getIntent().getStringExtra("ud_id");
    }

    @Override
    protected void submitPost() {
        loadingDialog.show();
        String task = "";
        // The tag is sent only if the typed text exactly matches one of the suggestions; anything
        // else is sent as an empty string.
        if (suggestions.contains(tagAutoComplete.getText().toString())) {
            task = tagAutoComplete.getText().toString();
        }

        // Authority is sent as a Gson JSON string.
        tagSaver.save(udId, content, task, new Gson().toJson(authority));
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.rl_recommend).setVisibility(View.GONE);
        findViewById(R.id.relativeLayout).setVisibility(View.GONE);
    }

    @Override
    public void onPostSuccess(String s) {
        try {
            if (!isFinishing()) {
                loadingDialog.dismiss();
            }
            Intent i = new Intent();
            i.setClass(this, ComplexDetailActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("upidValue", new JSONObject(s).getString("ud_id"));
            i.putExtra("timelinetype", 302);
            startActivityForResult(i, 10009);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
