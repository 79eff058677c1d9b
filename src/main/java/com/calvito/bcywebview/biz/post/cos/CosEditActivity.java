/*
 * Edits an existing cos post by reusing the posting screen it extends rather than building a new
 * one. initData switches that screen into edit mode and reads the post being edited from the
 * intent. initViews then asks the server for the post's current data while a loading view covers
 * the screen. showContent fills the character list and photo grid from postItem and reveals the
 * content. The action-bar submit validates the form and posts the edited JSON under the same cp_id
 * and rp_id used to fetch it, so editData must be set before either request is built.
 */
package com.calvito.bcywebview.biz.post.cos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiUrls;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.biz.post.adapter.MultiImageAdapter;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;

import de.greenrobot.daoexample.model.DetailType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CosEditActivity extends CosPostActivity {

    private static final int EDIT_REQUEST_CODE = 4301;
    /**
     * The post under edit, read from the "edit_data" extra; only its cp_id and rp_id are used, as
     * the key for both the fetch and the submit request.
     */
    DetailType editData;
    /**
     * Rebuilt on every showContent call and bound to postItem's multi-image list.
     */
    private MultiImageAdapter adapter;

    @Override
    protected void initData() {
        super.initData();
        // The flag is set after super.initData(), so it overrides whatever the base class sets
        // there.
        editMode = true;
        // requestEditData reads this right away from initViews, so it must be present before views
        // are set up.
        editData = (DetailType) getIntent().getSerializableExtra("edit_data");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The request runs asynchronously, so the base views (photo grid, loading helper) already
        // exist when a response arrives.
        requestEditData();
        TextView textView = (TextView) findViewById(R.id.info_text);
        textView.setText(this.getString(R.string.add_title_cos_no_tags));
    }

    /**
     * Shows the loading state at once, because nothing can be displayed until the edit data
     * arrives; RetryListener is bound to this activity.
     */
    @Override
    protected void initLoading() {
        progressBar = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progressBar);
        loadingHelper.setRetryListener(new RetryListener(this));
        loadingHelper.showLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * POSTs token, cp_id and rp_id; HttpUtils.toParamMap flattens the list into the map
     * HttpRequest takes, and the result goes to the EditData listeners, which hold this activity,
     * via the inherited requestQueue.
     */
    final void requestEditData() {
        String url = "https://api.service.example/api/" + ApiUrls.getEditDataUrl();
        List<HttpParam> paramList = new ArrayList<HttpParam>();
        paramList.add(new HttpParam("token", UserManager.getInstance(this).getToken()));
        paramList.add(new HttpParam("cp_id", editData.getCp_id()));
        paramList.add(new HttpParam("rp_id", editData.getRp_id()));

        HashMap<String, String> params = HttpUtils.toParamMap(paramList);
        EditDataResponseListener responseListener = new EditDataResponseListener(this);
        EditDataErrorListener errorListener = new EditDataErrorListener(this);
        HttpRequest request =
                new HttpRequest(Request.Method.POST, url, params, responseListener,
                        errorListener);
        requestQueue.add(request);
    }

    /**
     * Expects postItem to already hold the fetched post; it fills characters and images, then
     * swaps the loading view for content.
     */
    final void showContent() {
        initCharacterList();
        adapter = new MultiImageAdapter(postItem.getMulti(),this);
        photoGrid.setAdapter(adapter);
        loadingHelper.showContent();
    }

    /**
     * Does nothing if validateForm fails. The dialog is skipped while the activity is finishing,
     * so no dialog is attached to a window that is closing.
     */
    private void submitEdit() {
        if (validateForm()) {
            if (!isFinishing()) {
                loadingDialog.show();
            }
            String url = "https://api.service.example/api/" + ApiUrls.getSubmitEditUrl();
            List<HttpParam> paramList = new ArrayList<HttpParam>();

            // The image list is serialized by buildPostJson and sent as the "data" field next to
            // the identifiers that select the post.
            String data = buildPostJson(postItem.getMulti());
            paramList.add(new HttpParam("token", UserManager.getInstance(this).getToken()));
            paramList.add(new HttpParam("cp_id", editData.getCp_id()));
            paramList.add(new HttpParam("rp_id", editData.getRp_id()));
            paramList.add(new HttpParam("data", data));

            HashMap<String, String> params = HttpUtils.toParamMap(paramList);
            SubmitResponseListener responseListener = new SubmitResponseListener(this);
            SubmitErrorListener errorListener = new SubmitErrorListener(this);
            HttpRequest request =
                    new HttpRequest(Request.Method.POST, url, params, responseListener,
                            errorListener);
            requestQueue.add(request);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBarHelper.setTitle(getString(R.string.edit_cos));
    }

    /**
     * In edit mode the action bar's home text item submits. Both sub-screens receive postItem as
     * "valueone"; 1001 and 1000 tell their results apart.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.base_action_bar_home_text_item:
                submitEdit();
                break;
            case R.id.rl_add_character:
                addCharacter();
                break;
            case R.id.ll_info_set:
                hideKeyboard();
                intent.setClass(this, CosInfoActivity.class);
                intent.putExtra("valueone", postItem);
                // False makes CosInfoActivity hide its tag_main section, so tags are not edited
                // from this screen.
                intent.putExtra("valuetwo", false);
                startActivityForResult(intent, 1001);
                break;
            case R.id.ll_rights_set:
                hideKeyboard();
                intent.setClass(this, CosRightsActivity.class);
                intent.putExtra("valueone", postItem);
                startActivityForResult(intent, 1000);
                break;

            default:
                break;
        }
    }

}
