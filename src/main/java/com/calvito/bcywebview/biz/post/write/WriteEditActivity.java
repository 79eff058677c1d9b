/*
 * Adapts the post-settings screen to submitting an edit of an existing article, which the
 * DetailType from "detail" identifies. initArgs, initActionbar and initUi extend the parent's
 * setup steps to read the detail, retitle the bar and show edit notes. Next posts wp_id, rp_id,
 * the token and the item as JSON to the edit-submit endpoint. The rights and info rows open their
 * own screens with request codes 1000 and 1001.
 */
package com.calvito.bcywebview.biz.post.write;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints2;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.DetailType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WriteEditActivity extends WritePostActivity {

    DetailType detailType;

    @Override
    protected void initArgs() {
        super.initArgs();
        detailType = (DetailType) getIntent().getSerializableExtra("detail");
    }

    protected void initActionbar() {
        super.initActionbar();
        actionBarHelper.setTitle(getString(R.string.edit_write));
    }

    protected void initUi() {
        super.initUi();
        TextView warn = (TextView) findViewById(R.id.info_text);
        warn.setText(getString(R.string.add_title_write_no_tags));
        // The series warning appears only when the item carries a wns_id.
        if (postItem.getWns_id() != null) {
            findViewById(R.id.serise_warn).setVisibility(View.VISIBLE);
        }
    }

    private void submitEdit() throws Exception {
        // The loading dialog is shown before the request is built and queued; the edit listeners
        // receive the outcome.
        loadingDialog.show();
		String url = "https://api.bcy.net/api/" + ApiEndpoints2.editArticleSubmit();
		List<HttpParam> params = new ArrayList<HttpParam>();
		params.add(new HttpParam("wp_id", detailType.getWp_id()));
		params.add(new HttpParam("rp_id", detailType.getRp_id()));
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        // The whole item is sent as one JSON string, refreshed from the form by buildRequestData.
        params.add(new HttpParam("data", buildRequestData()));
		HashMap<String, String> p = HttpUtils.toParamMap(params);
		EditSuccessListener sl = new EditSuccessListener(this);
		EditErrorListener el = new EditErrorListener(this);
		HttpRequest hr = new HttpRequest(Request.Method.POST, url, p, sl, el);
		requestQueue.add(hr);
    }

    private String buildRequestData() {
        Gson gson = new Gson();
        // Work is taken from the form and the cover from the covers entry at selectedCover, so the
        // JSON reflects the current choices.
        postItem.setWork(workEdit.getText().toString().trim());
		postItem.setCover(covers.get(selectedCover).getCover());
        return gson.toJson(postItem);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_rights_set:
                // Copies the typed work into postItem first, so the rights screen receives the
                // current item.
                updateWorkFromForm();
                intent.setClass(WriteEditActivity.this, WriteRightsActivity.class);
                intent.putExtra("valueone", postItem);
                startActivityForResult(intent, 1000);
                break;
            case R.id.base_action_bar_right_text:
                try {
                    // Any exception from submitEdit is printed, and the click does nothing more.
                    submitEdit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_info_set:
                updateWorkFromForm();
                intent.setClass(WriteEditActivity.this, WriteInfoActivity.class);
                intent.putExtra("valueone", postItem);
                // Passes false under "valuetwo" to WriteInfoActivity along with the item.
                intent.putExtra("valuetwo", false);
                startActivityForResult(intent, 1001);
                break;
            default:
                break;
        }
    }
}
